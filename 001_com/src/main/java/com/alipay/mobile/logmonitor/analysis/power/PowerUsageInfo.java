package com.alipay.mobile.logmonitor.analysis.power;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * The app's share of the battery and its top power consumer, from the system's battery
 * statistics. Those statistics are only open to system apps, so refresh() reports false and the
 * values stay unknown (-1, no top sipper) for this app.
 */
public class PowerUsageInfo {
    public enum DrainType {
        IDLE, CELL, PHONE, WIFI, BLUETOOTH, SCREEN, APP, USER, UNACCOUNTED, OVERCOUNTED
    }

    private final Context context;
    /** the app's place among the consumers (0 = top), -1 unknown */
    public int batteryIndex = -1;
    /** the app's share of the battery used, in percent, -1 unknown */
    public float batteryLevel = -1;
    public BatterySipper topSipper;

    public PowerUsageInfo(Context context) {
        this.context = context;
    }

    public boolean refresh() {
        LoggerFactory.getTraceLogger().info("PowerUsageInfo", "refresh: battery stats are not open to this app");
        return false;
    }
}
