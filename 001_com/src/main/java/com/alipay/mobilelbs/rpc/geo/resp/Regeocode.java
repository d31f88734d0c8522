package com.alipay.mobilelbs.rpc.geo.resp;

/**
 * The address of a point and the areas it lies in.
 */
public class Regeocode {
    public String address;
    public String country;
    public String countryCode;
    public String province;
    public String city;
    public String cityCode;
    public String citySimpleName;
    public String direction;
    public String township;
    public String adcode;
    public String street;
    public String number;
    public boolean isMunicipality;
    public boolean chineseMainLand;
    public boolean china;
}
