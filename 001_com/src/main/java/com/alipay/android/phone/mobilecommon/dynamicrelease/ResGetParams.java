/*
 * Parameters for fetching a resource: the id and version from ResParams, plus a download url and
 * md5 that the shorter constructors leave null.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

public class ResGetParams extends ResParams {
    public String url;
    public String md5;

    public ResGetParams() {
    }

    public ResGetParams(String id, String version) {
        super(id, version);
    }

    public ResGetParams(String id, String version, String url, String md5) {
        super(id, version);
        this.url = url;
        this.md5 = md5;
    }

}
