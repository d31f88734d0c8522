package com.alipay.android.phone.mobilecommon.dynamicrelease;

public class ResGetParams extends ResParams {
    public String url;
    public String md5;

    public ResGetParams() {
    }

    /**
     * url and md5 stay null with this constructor.
     */
    public ResGetParams(String busiType, String id) {
        super(busiType, id);
    }

    public ResGetParams(String busiType, String id, String url, String md5) {
        super(busiType, id);
        this.url = url;
        this.md5 = md5;
    }

}
