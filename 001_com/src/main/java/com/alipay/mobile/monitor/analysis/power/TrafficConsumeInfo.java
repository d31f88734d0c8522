package com.alipay.mobile.monitor.analysis.power;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Process;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * The traffic this app's uid has used (TrafficStats, since boot), split into mobile and Wi-Fi by
 * the device's share of mobile traffic, with the time (in LOAD_TIME_SCALE units) it was read.
 */
public class TrafficConsumeInfo {
    /** the load time is kept in seconds */
    public static final long LOAD_TIME_SCALE = 1000L;

    private final Context context;
    private long loadSecondTime;
    private long wifiTxBytes;
    private long wifiRxBytes;
    private long gprsTxBytes;
    private long gprsRxBytes;

    public TrafficConsumeInfo(Context context) {
        this.context = context;
    }

    /**
     * @param logResult log what was read
     */
    public void load(boolean logResult) {
        int uid = Process.myUid();
        long uidTx = Math.max(TrafficStats.getUidTxBytes(uid), 0);
        long uidRx = Math.max(TrafficStats.getUidRxBytes(uid), 0);
        gprsTxBytes = share(uidTx, TrafficStats.getMobileTxBytes(), TrafficStats.getTotalTxBytes());
        gprsRxBytes = share(uidRx, TrafficStats.getMobileRxBytes(), TrafficStats.getTotalRxBytes());
        wifiTxBytes = uidTx - gprsTxBytes;
        wifiRxBytes = uidRx - gprsRxBytes;
        loadSecondTime = System.currentTimeMillis() / LOAD_TIME_SCALE;
        if (logResult) {
            LoggerFactory.getTraceLogger().info("TrafficConsumeInfo", "load: " + this);
        }
    }

    private static long share(long uidBytes, long mobileBytes, long totalBytes) {
        if (mobileBytes <= 0 || totalBytes <= 0) {
            return 0;
        }
        return (long) (uidBytes * ((double) Math.min(mobileBytes, totalBytes) / totalBytes));
    }

    public void readFromSP(SharedPreferences sp) {
        loadSecondTime = sp.getLong("traffic_loadSecondTime", 0);
        wifiTxBytes = sp.getLong("traffic_wifiTxBytes", 0);
        wifiRxBytes = sp.getLong("traffic_wifiRxBytes", 0);
        gprsTxBytes = sp.getLong("traffic_gprsTxBytes", 0);
        gprsRxBytes = sp.getLong("traffic_gprsRxBytes", 0);
    }

    public void writeToSP(SharedPreferences.Editor editor) {
        editor.putLong("traffic_loadSecondTime", loadSecondTime);
        editor.putLong("traffic_wifiTxBytes", wifiTxBytes);
        editor.putLong("traffic_wifiRxBytes", wifiRxBytes);
        editor.putLong("traffic_gprsTxBytes", gprsTxBytes);
        editor.putLong("traffic_gprsRxBytes", gprsRxBytes);
        editor.commit();
    }

    /**
     * This minus previous, in place. Counters restart at boot: a negative difference means a
     * reboot, and then the current value is the whole use since.
     */
    public void subtraction(TrafficConsumeInfo previous) {
        loadSecondTime = loadSecondTime - previous.loadSecondTime;
        wifiTxBytes = delta(wifiTxBytes, previous.wifiTxBytes);
        wifiRxBytes = delta(wifiRxBytes, previous.wifiRxBytes);
        gprsTxBytes = delta(gprsTxBytes, previous.gprsTxBytes);
        gprsRxBytes = delta(gprsRxBytes, previous.gprsRxBytes);
    }

    private static long delta(long current, long previous) {
        return current >= previous ? current - previous : current;
    }

    public long getLoadSecondTime() {
        return loadSecondTime;
    }

    public long getWifiTxBytes() {
        return wifiTxBytes;
    }

    public long getWifiRxBytes() {
        return wifiRxBytes;
    }

    public long getGprsTxBytes() {
        return gprsTxBytes;
    }

    public long getGprsRxBytes() {
        return gprsRxBytes;
    }

    public long getTotalTxBytes() {
        return wifiTxBytes + gprsTxBytes;
    }

    public long getTotalRxBytes() {
        return wifiRxBytes + gprsRxBytes;
    }

    @Override
    public String toString() {
        return "time=" + loadSecondTime + ", wifiTx=" + wifiTxBytes + ", wifiRx=" + wifiRxBytes
                + ", gprsTx=" + gprsTxBytes + ", gprsRx=" + gprsRxBytes;
    }
}
