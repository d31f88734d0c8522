package com.alipay.mobilelbs.rpc.geo.req;

/**
 * Asks what lies at a point: address, and nearby places, roads and crossings within radius metres.
 */
public class ReGeocodeRequest {
    public String appKey;
    public double latitude;
    public double longitude;
    public int radius;
    public int areaLevel;
}
