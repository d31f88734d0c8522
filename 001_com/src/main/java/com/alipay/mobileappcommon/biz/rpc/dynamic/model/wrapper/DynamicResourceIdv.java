/*
 * Holds a resource id paired with its version, the pair that DynamicResourceParam carries in its
 * dynamicResourceIdv list, and its toString prints both fields quoted.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper;

public class DynamicResourceIdv {
    public String resId;
    public String resVersion;

    public DynamicResourceIdv() {
    }

    public DynamicResourceIdv(String resId, String resVersion) {
        this.resId = resId;
        this.resVersion = resVersion;
    }

    @Override
    public String toString() {
        return "DynamicResourceIdv{" +
                "resId='" + resId + '\'' +
                ", resVersion='" + resVersion + '\'' +
                '}';
    }
}
