package com.alipay.pushsdk.push.lbs;

/**
 * One Wi-Fi access point in the registration's lbs info. toString is the form written there, one
 * entry between the commas: "ssid;bssid;level".
 */
public final class PushLBSWifiInfo {

    String ssid;

    String bssid;

    int level;

    @Override
    public final String toString() {
        return ssid + ";" + bssid + ";" + level;
    }
}
