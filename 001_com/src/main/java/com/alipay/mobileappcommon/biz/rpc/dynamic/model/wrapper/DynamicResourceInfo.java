/*
 * Describes the dynamic-resource outcome for one business type: a success flag, a message, a
 * version, rollback flags and a list of resource items, collected into DynamicResourceResult.info.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import com.alipay.mobile.quinox.utils.StringUtil;

import java.util.List;

public class DynamicResourceInfo {

    /**
     * These are the values for quickRollback; that field is a plain int and stays
     * DONOT_QUICKROLLBACK (0) when nothing sets it.
     */
    public static final int QUICKROLLBACK = 1;
    public static final int DONOT_QUICKROLLBACK = 0;

    public DynamicResourceBizType bizType; //动态类型
    public Boolean success;
    public String message;
    public String version; //业务版本
    public Boolean rollback; //是否回滚
    public int quickRollback = DONOT_QUICKROLLBACK;
    public List<DynamicResourceItem> item; //动态资源内容

    @Override
    public String toString() {
        // The item list is printed through StringUtil.collection2String, not through the list's
        // own toString.
        return "DynamicResourceInfo{" +
                "bizType=" + bizType +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", version='" + version + '\'' +
                ", rollback=" + rollback +
                ", quickRollback=" + quickRollback +
                ", item=" + StringUtil.collection2String(item) +
                '}';
    }
}
