/*
 * Base TimerTask whose run wraps the subclass's doJob and times each run with uptimeMillis. It
 * catches any Throwable, so one failing job does not end the shared timer thread that runs the
 * other jobs.
 */
package com.alipay.android.phone.mobilesdk.apm.util;

import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.TimerTask;

public abstract class APMTimerJob extends TimerTask {

    private static final String TAG = APMTimerJob.class.getSimpleName();

    public String jobName = this.getClass().getSimpleName();

    public abstract void doJob();

    @Override
    public void run() {
        long startTimestamp = SystemClock.uptimeMillis();
        try {
            doJob();
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(jobName, "doJob: " + t);
        } finally {
            // A 4000 ms run logs only a trace warning; a 7000 ms run also sends a monitor
            // footprint.
            long spend = SystemClock.uptimeMillis() - startTimestamp;
            if (spend > 3 * 1000) {
                LoggerFactory.getTraceLogger().warn(jobName, "doJob: spend " + spend);
            }
            if (spend > 6 * 1000) {
                LoggerFactory.getMonitorLogger().footprint(TAG, jobName, "doJob", "spend: " + spend, null, null);
            }
        }
    }
}
