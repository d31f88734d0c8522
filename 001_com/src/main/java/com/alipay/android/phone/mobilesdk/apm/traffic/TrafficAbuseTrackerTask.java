/*
 * Runs as a periodic timer job that ends its own app process under two conditions. The job
 * proceeds only in the early-morning hours, off Wi-Fi, with background monitoring on. It then
 * kills the process if a write-then-read file check fails on one device brand, or if more than 50
 * MB has moved since a stored byte baseline. The baseline lives only in trafficBaseline: the first
 * eligible run records it and later runs compare against it. Every skip path resets it to 0, so
 * each eligible window starts a fresh measurement.
 */
package com.alipay.android.phone.mobilesdk.apm.traffic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimerJob;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.FileUtil;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.io.File;
import java.util.Calendar;

public class TrafficAbuseTrackerTask extends APMTimerJob {

    private static final String TAG = TrafficAbuseTrackerTask.class.getSimpleName();

    private final Context context;
    /**
     * Zero means no baseline yet; any early exit resets it, so traffic is only measured across
     * consecutive eligible runs.
     */
    private long trafficBaseline = 0;

    public TrafficAbuseTrackerTask(Context context) {
        this.context = context;
    }

    @Override
    public final void doJob() {
        // only check between 0:00 and 6:59, otherwise reset and stop
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 6) {
            // At 7:00 HOUR_OF_DAY is 7, which exceeds 6 and stops here, while 6:59 reports 6 and
            // continues.
            trafficBaseline = 0;
            return;
        }

        // if wifi active, stop
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && ConnectivityManager.TYPE_WIFI == activeNetworkInfo.getType()) {
                trafficBaseline = 0;
                return;
            }
        } catch (Throwable t) {
            // A failed connectivity lookup is only logged; the check then continues as if the
            // device were not on Wi-Fi.
            LoggerFactory.getTraceLogger().error(TAG, t);
        }

        // if background disabled, stop
        if (!TianyanLoggingStatus.isMonitorBackground()) {
            trafficBaseline = 0;
            return;
        }

        boolean running = false;
        // The current time in ms serves both as the temporary file name and as the content
        // expected back from it.
        String content = Long.toString(System.currentTimeMillis());
        String cachedContent = null;

        // if is xiaomi device
        if (null != Build.BRAND && Build.BRAND.toLowerCase().contains("xiaomi")) {

            // check if blocked: write a temporary file and read it back
            try {
                File tmpFile = new File(context.getExternalFilesDir("applog"), content);
                FileUtil.writeFile(tmpFile, content, true);
                cachedContent = FileUtil.readFile(tmpFile);
                tmpFile.delete();
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().error(TAG, t);
            }

            // if blocked, set running flag
            if (!content.equals(cachedContent)) {
                // A mismatched read counts as blocked, and so does a null result left behind when
                // writing or reading threw.
                running = true;
            }
        }

        // current traffic
        int uid = LoggerFactory.getProcessInfo().getUserId();
        long currentTraffic = 0;
        // If each TrafficStats counter returns UNSUPPORTED (-1), the sum is -2, so the baseline
        // stays non-positive and is re-read on every run without ever comparing.
        if (trafficBaseline <= 0) {
            trafficBaseline = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        } else {
            currentTraffic = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
            // if traffic abuse, set running flag
            if (currentTraffic - trafficBaseline > 50 * 1024 * 1024) {
                // 50 * 1024 * 1024 is 52,428,800 bytes received plus sent since the baseline was
                // taken.
                running = true;
            }
        }

        if (running) {
            LoggerFactory.getMonitorLogger().footprint(TAG, "kill process", null, null, null, null);
            LoggerFactory.getTraceLogger().error(TAG, "kill process");

            // Flushing first lets the footprint and trace entries reach storage before the process
            // ends.
            LoggerFactory.getLogContext().flush(true);
            // kill self
            Process.killProcess(Process.myPid());
            // System.exit(10) is reached only if killProcess has not already stopped the process.
            System.exit(10);
        }
    }
}
