package com.alipay.mobilelbs.rpc.geo.req;

/**
 * Asks for the places an address names.
 */
public class GeocodeRequest {
    public String address;
}
