/*
 * Runs the step manager's flush on the step thread, bracketed by start and end log lines. This
 * writes any buffered step samples into the stepRecord preference.
 */
package com.alipay.mobile.healthcommon.service;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.stepcounter.APExtStepManager;

final class ShutdownTask implements Runnable {
    final Context context;
    final ShutdownReceiver receiver;

    ShutdownTask(ShutdownReceiver shutdownReceiver, Context context) {
        this.receiver = shutdownReceiver;
        this.context = context;
    }

    @Override
    public final void run() {
        LoggerFactory.getTraceLogger().info("PedoMeter", "ShutdownReceiver#onReceive start");
        // Posted tasks run one at a time on that thread, so this flush does not overlap other
        // posted tasks.
        APExtStepManager.getInstance(this.context).flush();
        LoggerFactory.getTraceLogger().info("PedoMeter", "ShutdownReceiver#onReceive end");
    }
}
