package com.alipay.mobileapp.biz.rpc.app.facade;

import java.io.Serializable;

/**
 * Asks for the user's apps, describing the client and device.
 */
public class QueryMyAppReq implements Serializable {
    public String channel;
    public String platform;
    public String platformVersion;
    public String productID;
    public String productVersion;
    public String resolution;
    public String userAgent;
}
