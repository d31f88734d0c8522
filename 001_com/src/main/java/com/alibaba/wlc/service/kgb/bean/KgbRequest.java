package com.alibaba.wlc.service.kgb.bean;

import java.util.List;

/**
 * The data of a kgb scan call: apps to scan, or SMS and URLs to report with the GPS position.
 */
public class KgbRequest {
    public List<AppParameter> apps;
    public List<SmsParameter> smses;
    public List<UrlParameter> urls;
    public String gps;
    public boolean fullScan;
}
