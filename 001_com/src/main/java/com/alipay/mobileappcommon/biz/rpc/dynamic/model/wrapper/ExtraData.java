package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

/**
 * A key/value pair of extra data of a dynamic resource item.
 */
public class ExtraData {
    public String key;
    public String value;

    @Override
    public String toString() {
        return "ExtraData{key='" + key + "', value='" + value + "'}";
    }
}
