/*
 * Read-only accessors for the app key, server time and device identifiers that SsoRemoteRequest
 * copies into each request URL.
 */
package com.taobao.android.ssologinwrapper.remote;

public interface ISsoRemoteRequestParam {
    public String getAppKey();

    public String getServerTime();

    public String getTtid();

    public String getImei();

    public String getImsi();

    public String getUmidToken();

    public String getApdid();

    public String getDeviceId();
}
