package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

public class InvalidSsoTokenParam implements ISsoRemoteRequestParam {
    private String apiName    = "com.taobao.mtop.login.sso.invalidSsoToken";
    private String apiVersion = "1.0";
    private String ssoToken;
    private String ttid;
    private String imei;
    private String imsi;
    private String serverTime;
    private String deviceId;
    private String appKey;
    private String apdid;
    private String umidToken;

    public InvalidSsoTokenParam(String appTtid, String imei, String imsi, String serverTime, String deviceId, String appKey,
                       String apdid, String umidToken) {
        this.ttid = appTtid;
        this.imei = imei;
        this.imsi = imsi;
        this.serverTime = serverTime;
        this.deviceId = deviceId;
        this.appKey = appKey;
        this.apdid = apdid;
        this.umidToken = umidToken;
    }

    public String getApiName() {
        return this.apiName;
    }

    public String getApiVersion() {
        return this.apiVersion;
    }

    public String getSsoToken() {
        return this.ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    @Override
    public String getAppKey() {
        return this.appKey;
    }

    @Override
    public String getServerTime() {
        return this.serverTime;
    }

    @Override
    public String getTtid() {
        return this.ttid;
    }

    @Override
    public String getImei() {
        return this.imei;
    }

    @Override
    public String getImsi() {
        return this.imsi;
    }

    @Override
    public String getUmidToken() {
        return this.umidToken;
    }

    @Override
    public String getApdid() {
        return this.apdid;
    }

    @Override
    public String getDeviceId() {
        return this.deviceId;
    }
}
