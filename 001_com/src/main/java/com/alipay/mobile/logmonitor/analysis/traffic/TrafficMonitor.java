package com.alipay.mobile.logmonitor.analysis.traffic;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Traffic of the app's own requests (the records TrafficPowerHandler sends to the monitor
 * service), summed per url; thresholds in KB per hour for the 3-hourly report.
 */
public class TrafficMonitor {
    private static TrafficMonitor instance;
    /** KB per hour */
    public long downloadThreshold = 20 * 1024;
    public long uploadThreshold = 5 * 1024;
    public long totalThreshold = 25 * 1024;
    /** one url over this many bytes in a report period counts as overflow */
    public long urlThreshold = 10 * 1024 * 1024;
    private final Context context;
    private final Map<String, long[]> consumed = new HashMap<String, long[]>();
    private String lastState;

    private TrafficMonitor(Context context) {
        this.context = context;
    }

    public static synchronized TrafficMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficMonitor(context);
        }
        return instance;
    }

    public synchronized void noteTraficConsume(TrafficRecord record) {
        if (record == null || record.url == null) {
            return;
        }
        long[] sizes = consumed.get(record.url);
        if (sizes == null) {
            sizes = new long[2];
            consumed.put(record.url, sizes);
        }
        sizes[0] += record.bytesReceived;
        sizes[1] += record.bytesSent;
    }

    public synchronized void recordState(String state) {
        lastState = state;
        LoggerFactory.getTraceLogger().info("TrafficMonitor", "recordState: " + state);
        consumed.clear();
    }

    /**
     * The urls of this period with their received/sent bytes, largest first (at most 5).
     */
    public synchronized String getReportDesc() {
        StringBuilder sb = new StringBuilder();
        HashMap<String, long[]> left = new HashMap<String, long[]>(consumed);
        for (int i = 0; i < 5 && !left.isEmpty(); i++) {
            String top = null;
            for (Map.Entry<String, long[]> entry : left.entrySet()) {
                if (top == null || sum(entry.getValue()) > sum(left.get(top))) {
                    top = entry.getKey();
                }
            }
            long[] sizes = left.remove(top);
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(top).append(',').append(sizes[0]).append(',').append(sizes[1]);
        }
        return sb.toString();
    }

    public synchronized String getOverflowDesc() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, long[]> entry : consumed.entrySet()) {
            if (sum(entry.getValue()) > urlThreshold) {
                if (sb.length() > 0) {
                    sb.append('|');
                }
                sb.append(entry.getKey()).append(',').append(sum(entry.getValue()));
            }
        }
        return sb.toString();
    }

    /**
     * The hosts and urls now degraded by the "trafic_degrade_cfg" config.
     */
    public String getDegradeDesc() {
        SharedPreferences settings = context.getSharedPreferences("trafficDegrade", Context.MODE_MULTI_PROCESS);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : settings.getAll().entrySet()) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public String getLastState() {
        return lastState;
    }

    private static long sum(long[] sizes) {
        return sizes[0] + sizes[1];
    }
}
