package com.alipay.mobilelbs.rpc.locate.resp;

/**
 * The server's fix for the device's network address: city and province with a point.
 */
public class IpLocateResponse {
    public boolean success;
    public double latitude;
    public double longitude;
    public double accuracy;
    public String provinceName;
    public String cityName;
    public String cityAdCode;
}
