package com.alipay.mobilelbs.rpc.geo.resp;

/**
 * A crossing near a point.
 */
public class RoadInter {
    public String firstId;
    public String firstName;
    public String secondId;
    public String secondName;
    public String direction;
}
