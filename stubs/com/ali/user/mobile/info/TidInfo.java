// Stands in for the login SDK's record of the cash desk's device certificate.
package com.ali.user.mobile.info;

public class TidInfo {
    private String mspTid;
    private String mspClientKey;
    private String mspImei;
    private String mspImsi;
    private String vImei;
    private String vImsi;

    public void setMspTid(String mspTid) {
        this.mspTid = mspTid;
    }

    public void setMspClientKey(String mspClientKey) {
        this.mspClientKey = mspClientKey;
    }

    public void setMspImei(String mspImei) {
        this.mspImei = mspImei;
    }

    public void setMspImsi(String mspImsi) {
        this.mspImsi = mspImsi;
    }

    public void setVImei(String vImei) {
        this.vImei = vImei;
    }

    public void setVImsi(String vImsi) {
        this.vImsi = vImsi;
    }
}
