package com.alibaba.wlc.service.kgb.bean;

/**
 * One URL in a report, with the SMS it came in.
 */
public class UrlParameter {
    public String id;
    public String url;
    public String number;
    public long time;
}
