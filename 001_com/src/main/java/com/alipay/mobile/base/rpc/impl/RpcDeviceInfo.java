package com.alipay.mobile.base.rpc.impl;

/**
 * The device details CtuInterceptor hands each RPC (local parameter "updateDeviceInfo").
 */
public class RpcDeviceInfo {
    public String cellInfo;
    public String imei;
    public String imsi;
    public String screenHeight;
    public String screenWidth;
    public String os;
    public String userAgent;
    public String rooted;
    public String apdid;
    public String macAddress;
    public String ssid;
    public String latitude;
    public String longitude;
}
