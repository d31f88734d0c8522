/*
 * Holds one process-wide java.util.Timer on which APMTimerJob instances are scheduled once or
 * repeatedly. getInstance lazily builds the singleton. The timer itself is created on the first
 * register call, as a daemon thread named after the class, so it does not keep the JVM alive.
 * Scheduling errors, such as registering a job that is already scheduled or cancelled, are caught
 * and logged rather than thrown.
 */
package com.alipay.android.phone.mobilesdk.apm.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Timer;

public class APMTimer {

    private static final String TAG = APMTimer.class.getSimpleName();

    private static APMTimer instance;

    private Timer timer;

    private APMTimer() {
    }

    public static APMTimer getInstance() {
        if (null == instance) {
            synchronized (APMTimer.class) {
                if (null == instance) {
                    instance = new APMTimer();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels only the given job; the shared timer keeps running, and a cancelled TimerTask cannot
     * be registered again.
     */
    public static void unregister(APMTimerJob job) {
        if (job == null) {
            return;
        }
        LoggerFactory.getTraceLogger().info(TAG, "unregister: " + job);
        try {
            job.cancel();
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(TAG, "unregister", t);
        }
    }

    private void startTimer() {
        // Unsynchronized fast path; the re-check inside the synchronized block keeps two threads
        // registering at once from each creating a Timer.
        if (null != timer) {
            return;
        }

        synchronized (this) {
            if (null == timer) {
                LoggerFactory.getTraceLogger().info(TAG, "start");
                timer = new Timer(TAG, true);
            }
        }
    }

    public final void registerDelayed(APMTimerJob job, long delay) {
        if (job == null) {
            return;
        }
        startTimer();

        LoggerFactory.getTraceLogger().info(TAG, "register: " + job + ", " + delay);
        try {
            timer.schedule(job, delay);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(TAG, "register", t);
        }
    }

    public final void registerRepeating(APMTimerJob job, long delay, long period) {
        if (job == null) {
            return;
        }
        startTimer();

        LoggerFactory.getTraceLogger().info(TAG, "register: " + job + ", " + delay + ", " + period);
        try {
            // Fixed-delay scheduling: each run starts period ms after the previous run began, so a
            // slow run pushes later ones back.
            timer.schedule(job, delay, period);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(TAG, "register", t);
        }
    }

}
