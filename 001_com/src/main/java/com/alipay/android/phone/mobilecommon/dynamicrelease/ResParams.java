package com.alipay.android.phone.mobilecommon.dynamicrelease;

/**
 * A resource asked of ResManager: its id and version.
 */
public class ResParams {
    public String id;
    public String version;

    public ResParams() {
    }

    public ResParams(String id, String version) {
        this.id = id;
        this.version = version;
    }
}
