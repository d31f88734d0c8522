package com.alipay.mobile.map.model;

import java.io.Serializable;

/**
 * One Wi-Fi access point seen: its BSSID, name and signal level. Sorts strongest signal first.
 */
public class WifiItemInfo implements Serializable, Comparable<WifiItemInfo> {
    private String mac;
    private String ssid;
    private int level;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int compareTo(WifiItemInfo another) {
        return another.level < level ? -1 : (another.level == level ? 0 : 1);
    }
}
