package com.alipay.android.phone.mobilecommon.dynamicrelease;

/**
 * A resource to store: the file at path, read from the apk's assets when inAsset is set.
 */
public class ResPutParams extends ResParams {
    public String path;
    public boolean inAsset;

    public ResPutParams() {
    }

    public ResPutParams(String id, String version, String path, boolean inAsset) {
        super(id, version);
        this.path = path;
        this.inAsset = inAsset;
    }
}
