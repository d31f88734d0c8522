package com.alipay.mobile.logmonitor.analysis.power;

import android.os.BatteryStats;

/**
 * Sorts by value in descending order, so the largest drain comes first.
 */
public class BatterySipper implements Comparable {
    /** The type of drain **/
    public PowerUsageInfo.DrainType drainType;

    /** package/partial wakelock running time **/
    public long usageTime;

    /** cpu running time **/
    public long cpuTime;

    /** GPS usage time **/
    public long gpsTime;

    /** Wi-Fi Running time **/
    public long wifiRunningTime;

    /** cpu foreground time **/
    public long cpuFgTime;

    /** wakelock hold time **/
    public long wakeLockTime;

    /** bytes received remotly **/
    public long tcpBytesReceived;

    /** bytes sent remotly **/
    public long tcpBytesSent;

    /** wifi scanning time **/
    public long wifiScanningTime;

    /** wifi lock hold time **/
    public long wifiLockTime;

    /** sensor usage time **/
    public long sensorTime;

    /** uptime **/
    public long uptime;

    /**
     * The array passed to the constructor is kept as given, not copied; value is its first
     * element.
     */
    public double[] powerValues;
    public double value;

    /** the total calculated power**/
    public double totalPower;

    /** the tcp power usage **/
    public double tcpPower;

    /** the name/tag of this sipper **/
    public String name;

    /** the owner package(s)' label **/
    public String label;
    public BatteryStats.Uid uid;

    /** the power percent by comparing with total **/
    public double usagePercent;

    /**
     * values must have at least one element, because values[0] becomes value, the sort key.
     */
    public BatterySipper(PowerUsageInfo.DrainType drainType, BatteryStats.Uid uid, double[] values) {
        powerValues = values;
        this.drainType = drainType;
        this.value = values[0];
        this.uid = uid;
    }

    @Override
    public int compareTo(Object o) {
        // The subtraction runs other minus this, which reverses the natural order. Example:
        // this.value 2.0 and other 5.0 give diff 3.0, returning 1, so this sorts after. o must be
        // a BatterySipper or the cast throws.
        final double diff = ((BatterySipper) o).value - value;

        if (diff < 0) return -1;
        if (diff > 0) return 1;
        else return 0;
    }

    @Override
    public String toString() {
        return "usageTime:" + usageTime +
                " cpuTime:" + cpuTime +
                " gpsTime:" + gpsTime +
                " wifiRunningTime:" + wifiRunningTime +
                " cpuFgTime: " + cpuFgTime +
                " wakeLockTime:" + wakeLockTime +
                " tcpBytesReceived:" + tcpBytesReceived +
                " tcpBytesSent:" + tcpBytesSent +
                " wifiscanningTime:" + wifiScanningTime +
                " tcppower:" + tcpPower +
                " wifilocktime:" + wifiLockTime +
                " sensorTime:" + sensorTime + " value:" + value;
    }
}
