package com.alipay.android.phone.mobilesdk.apm.smoothness;

import android.os.SystemClock;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimerJob;

/**
 * Every 250 ms: a main-thread dispatch still open for 900 ms or more is marked as pending lag, so
 * the frame it belongs to is not charged to the smoothness units.
 */
final class SamplingTimerTask extends APMTimerJob {
    final MainLooperMonitor monitor;

    private SamplingTimerTask(MainLooperMonitor monitor) {
        this.monitor = monitor;
    }

    // 第二个参数未使用
    SamplingTimerTask(MainLooperMonitor monitor, byte marker) {
        this(monitor);
    }

    @Override
    public final void doJob() {
        long now = SystemClock.elapsedRealtime();
        long pendingStart = monitor.pendingDispatchTime;
        if (pendingStart > 0 && now - pendingStart >= 900) {
            monitor.hasPendingLag = true;
        }
        monitor.lastSampleTime = now;
    }
}
