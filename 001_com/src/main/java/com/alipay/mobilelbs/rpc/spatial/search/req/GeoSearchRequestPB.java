package com.alipay.mobilelbs.rpc.spatial.search.req;

/**
 * A place search around a point and/or by keywords, one page (from 1) of offset places.
 */
public class GeoSearchRequestPB {
    public String appKey;
    public double latitude;
    public double longitude;
    public float accuracy;
    public String keywords;
    public String city;
    public String types;
    public int radius;
    public int page;
    public int offset;
    public String sortrule;
}
