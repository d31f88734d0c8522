package com.alipay.mobilelbs.rpc.locate.resp;

/**
 * The server's fix for a locate request (statusCode 200 with success when found).
 */
public class LocateResponse {
    public boolean success;
    public int statusCode;
    public double latitude;
    public double longitude;
    public double accuracy;
    public String country;
    public String city;
    public String cityCode;
}
