package com.alipay.pushsdk.data;

/**
 * Connect settings of the push link (DataHelper.loadConfigData).
 */
public class ConfigData {
    public String host;
    public int port;
    public int protocolVersion;
    public String securityMode;
    public int retryTimes;
}
