package com.alipay.mobilelbs.rpc.geo.resp;

/**
 * A road near a point.
 */
public class Road {
    public String id;
    public String name;
    public double latitude;
    public double longitude;
    public Float distance;
    public String direction;
}
