package com.alipay.mobilelbs.rpc.locate.req;

/**
 * Asks the server to locate the device by its network address.
 */
public class IpLocateRequest {
    public String appKey;
}
