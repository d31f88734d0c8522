/*
 * Receives alarm broadcasts and runs StepSPProvider.migrateSp on the calling thread. It then hands
 * the intent and context to an AlarmTask on the shared step thread through
 * APExtStepManager.postTask. Any throwable from either step is logged instead of being propagated.
 */
package com.alipay.mobile.healthcommon.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.phone.businesscommon.healthcommon.util.StepSPProvider;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.stepcounter.APExtStepManager;

public class AlarmReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        try {
            StepSPProvider.migrateSp(context);
            APExtStepManager.postTask(new AlarmTask(this, intent, context));
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "AlarmReceiver onReceive", e);
        }
    }
}
