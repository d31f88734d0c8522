package com.alipay.mobilelbs.common.service.facade.vo;

import java.util.List;
import java.util.Map;

/**
 * The device's position with the cells and Wi-Fi access points around it, and the area it lies in when known.
 */
public class Location {
    public double latitude;
    public double longitude;
    public double accuracy;
    public double altitude;
    public double direction;
    public double speed;
    public String country;
    public String province;
    public String city;
    public String cityCode;
    public String adCode;
    public Map<String, String> extraInfos;
    public List<GSMInfo> gsmInfos;
    public List<CDMAInfo> cdmaInfos;
    public List<WifiInfo> wifiInfos;
}
