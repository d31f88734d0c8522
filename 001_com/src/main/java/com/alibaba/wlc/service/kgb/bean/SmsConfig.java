package com.alibaba.wlc.service.kgb.bean;

import java.util.List;

/**
 * SMS config from the cloud: feature flags, full-scan interval (ms), phishing target hosts, URL
 * white list.
 */
public class SmsConfig {
    public int feature;
    public Long fullScanInterval;
    public List<String> phishingTargets;
    public List<String> urlWhiteList;
}
