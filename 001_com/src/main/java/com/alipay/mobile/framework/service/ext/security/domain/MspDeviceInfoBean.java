package com.alipay.mobile.framework.service.ext.security.domain;

/**
 * The cash desk's device certificate: device ids and its key.
 */
public class MspDeviceInfoBean {

    private String tid;
    private String mspkey;
    private String imei;
    private String imsi;
    private String vimei;
    private String vimsi;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMspkey() {
        return mspkey;
    }

    public void setMspkey(String mspkey) {
        this.mspkey = mspkey;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getVimei() {
        return vimei;
    }

    public void setVimei(String vimei) {
        this.vimei = vimei;
    }

    public String getVimsi() {
        return vimsi;
    }

    public void setVimsi(String vimsi) {
        this.vimsi = vimsi;
    }
}
