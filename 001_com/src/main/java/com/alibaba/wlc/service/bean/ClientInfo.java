package com.alibaba.wlc.service.bean;

/**
 * The client block sent with every scan request: user, host app, device and SDK version.
 */
public class ClientInfo {
    public String userId;
    public String userNick;
    public String umid;
    public String hostPackage;
    public String hostAppName;
    public String hostVersion;
    public String imei;
    public String imsi;
    public String carrier;
    public String brand;
    public String model;
    public String os;
    public String osVersion;
    public String sdkVersion;
}
