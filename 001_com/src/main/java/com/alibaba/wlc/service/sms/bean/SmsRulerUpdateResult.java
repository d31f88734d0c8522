package com.alibaba.wlc.service.sms.bean;

/**
 * A rule download: the rules' version and the rules themselves (a JSON array of rule objects).
 */
public class SmsRulerUpdateResult {
    public long version;
    public String rules;
}
