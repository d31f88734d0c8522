package com.alipay.mobilelbs.rpc.geo.resp;

/**
 * A place near a point.
 */
public class POI {
    public String id;
    public String name;
    public String type;
    public String address;
    public String tels;
    public double latitude;
    public double longitude;
    public Double distance;
    public String direction;
}
