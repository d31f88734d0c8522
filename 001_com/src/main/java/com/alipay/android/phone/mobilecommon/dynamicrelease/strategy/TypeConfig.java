/*
 * Describes one step within a timing: a delay and the list of resource type codes that step
 * covers.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.strategy;

import com.alipay.mobile.quinox.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 同一时机下需要执行的操作配置
 */
public class TypeConfig implements Serializable{

    /**多长时间之后执行当前操作*/
    public long delay;

    /**
     * 描述当前时机下，需要进行动态化的type
     *@see DynamicResourceBizType
     */
    public List<Integer> types;

    /**
     * Required for JSON parsing, which fills the public fields after construction.
     */
    public TypeConfig() {
    }

    public TypeConfig(long delay, List<Integer> types) {
        this.delay = delay;
        this.types = types;
    }

    @Override
    public String toString() {
        return "TypeConfig{" +
                "delay=" + delay +
                ", types=" + StringUtil.collection2String(types) +
                '}';
    }
}
