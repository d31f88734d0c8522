package com.alipay.mobile.phonecashier.service;

/**
 * What a wear-device request tells the pay server about this client: its user agent, pa and device id.
 */
final class QuickPayUaInfo {
    String ua;
    String pa;
    String utdid;
}
