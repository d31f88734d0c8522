package com.alibaba.wlc.service.kgb.bean;

import java.util.List;

/**
 * SMS config from the cloud: a feature flags, b full-scan interval (ms), c phishing target
 * hosts, d URL white list.
 */
public class SmsConfig {
    public int a;
    public Long b;
    public List<String> c;
    public List<String> d;
}
