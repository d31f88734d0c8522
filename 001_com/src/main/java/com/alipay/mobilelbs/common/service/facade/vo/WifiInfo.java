package com.alipay.mobilelbs.common.service.facade.vo;

/**
 * A Wi-Fi access point seen: BSSID, name and signal.
 */
public class WifiInfo {
    public String mac;
    public String ssid;
    public int rssi;
}
