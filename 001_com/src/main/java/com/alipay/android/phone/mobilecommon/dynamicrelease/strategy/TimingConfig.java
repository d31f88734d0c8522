/*
 * Pairs one timing code with the type configs to run at that moment.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.strategy;

import java.io.Serializable;
import java.util.List;

/**
 * 指定时机下使用的处理配置
 */
public class TimingConfig implements Serializable {

    /**描述当前时机的定义，是下面枚举值{@link StartTiming}的int表示*/
    public int when;

    /**描述同一时机下，需要执行的多个操作配置*/
    public List<TypeConfig> typeConfigs;

    /**
     * The no-argument constructor lets the JSON parser create instances and then fill the public
     * fields.
     */
    public TimingConfig() {
    }

    public TimingConfig(int when, List<TypeConfig> typeConfigs) {
        this.when = when;
        this.typeConfigs = typeConfigs;
    }
}
