/*
 * Holds the request parameters for the "com.taobao.mtop.login.sso.getSsoProperties" call, version
 * "1.0", and exposes them through the ISsoRemoteRequestParam getters. Device and app identifiers
 * come from the constructor. Apdid and umid token are always null and platform is a fixed string.
 * Only version can be changed after construction.
 */
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

public class GetWhiteListParam implements ISsoRemoteRequestParam {
    /**
     * There are no setters for these two, so every instance names the same API and version.
     */
    private String apiName    = "com.taobao.mtop.login.sso.getSsoProperties";
    private String apiVersion = "1.0";
    private String version;
    private String ttid;
    private String imei;
    private String imsi;
    private String serverTime;
    private String deviceId;
    private String appKey;

    @Override
    public String getApdid() {
        // No apdid is sent with this request.
        return null;
    }

    @Override
    public String getServerTime() {
        return this.serverTime;
    }

    @Override
    public String getUmidToken() {
        return null;
    }

    /**
     * Argument order differs from field order: ttid comes first and version sixth. Values are
     * stored as given, with no null checks.
     */
    public GetWhiteListParam(String appTtid, String imei, String imsi, String serverTime, String deviceId, String version,
                             String appKey) {
        this.ttid = appTtid;
        this.imei = imei;
        this.imsi = imsi;
        this.serverTime = serverTime;
        this.deviceId = deviceId;
        this.version = version;
        this.appKey = appKey;
    }

    public String getApiName() {
        return this.apiName;
    }

    public String getApiVersion() {
        return this.apiVersion;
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

    public String getPlatform() {
        // A fixed string, not taken from the constructor or the device.
        return "1";
    }

    @Override
    public String getDeviceId() {
        return this.deviceId;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * The only field that can change after construction.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getAppKey() {
        return this.appKey;
    }
}
