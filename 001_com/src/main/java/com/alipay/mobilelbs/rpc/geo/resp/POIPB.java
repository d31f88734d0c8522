package com.alipay.mobilelbs.rpc.geo.resp;

/**
 * A place found by a place search.
 */
public class POIPB {
    public String id;
    public String name;
    public String typedes;
    public String address;
    public double latitude;
    public double longitude;
    public Integer distance;
    public String direction;
    public String pcode;
    public String pname;
    public String citycode;
    public String cityname;
    public String adcode;
    public String adname;
    public String postcode;
    public String tels;
    public String email;
    public String website;
    public String shopid;
    public boolean municipality;
}
