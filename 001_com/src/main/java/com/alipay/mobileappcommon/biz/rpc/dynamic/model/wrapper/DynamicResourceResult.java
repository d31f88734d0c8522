/*
 * Wraps a dynamic-resource response: an overall success flag, a message and a list of
 * DynamicResourceInfo entries in info.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

import com.alipay.mobile.quinox.utils.StringUtil;

import java.util.List;

public class DynamicResourceResult {
    public Boolean success;
    public String message;
    public List<DynamicResourceInfo> info;

    public DynamicResourceResult() {

    }

    /**
     * The primitive boolean parameter autoboxes into the Boolean field, so this constructor never
     * leaves success null, while the no-argument constructor does.
     */
    public DynamicResourceResult(boolean success, String message, List<DynamicResourceInfo> info) {
        this.success = success;
        this.message = message;
        this.info = info;
    }

    @Override
    public String toString() {
        return "DynamicResourceResult{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", info=" + StringUtil.collection2String(info) +
                '}';
    }
}
