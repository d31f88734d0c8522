/*
 * On each broadcast it receives, queues a ShutdownTask on the shared step thread so the buffered
 * step records are flushed there. Errors while posting are logged.
 */
package com.alipay.mobile.healthcommon.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.stepcounter.APExtStepManager;

public class ShutdownReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        try {
            APExtStepManager.postTask(new ShutdownTask(this, context));
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "ShutdownReceiver#onReceive error", e);
        }
    }
}
