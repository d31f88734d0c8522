package com.alipay.mobile.common.transport.httpdns;

/**
 * One address of a domain: ip and port.
 */
public class HttpdnsIPEntry {
    public String ip;
    public int port;
}
