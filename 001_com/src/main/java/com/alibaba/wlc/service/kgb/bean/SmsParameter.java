package com.alibaba.wlc.service.kgb.bean;

/**
 * One SMS in a report.
 */
public class SmsParameter {
    public String id;
    public String number;
    public String content;
    public String type;
    public long time;
}
