package com.alipay.mobilelbs.rpc.geo.resp;

/**
 * One place an address names.
 */
public class Geocode {
    public String address;
    public double latitude;
    public double longitude;
    public String level;
    public String province;
    public String city;
    public String cityCode;
    public String district;
    public String township;
    public String adcode;
}
