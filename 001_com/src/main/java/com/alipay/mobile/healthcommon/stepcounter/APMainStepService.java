/*
 * IntentService that handles one command at a time on a worker thread, chosen by the "cmd" string
 * extra. "upload" runs APMainStepManager.processStepList. "no_permission" and "has_permission" set
 * the manager's alert flag. "getSteps" computes a step count and hands it to the listener
 * registered on H5HealthKitPlugin. A null intent or missing extras is logged and dropped, an
 * unknown command does nothing, and any exception is logged rather than thrown.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.H5Plugin.H5HealthKitPlugin;
import com.alipay.mobile.healthcommon.H5Plugin.H5HealthKitPlugin.GetStepsListener;

public class APMainStepService extends IntentService {
    public APMainStepService() {
        // The name is used for the IntentService worker thread.
        super(APMainStepService.class.getSimpleName());
    }

    public void onDestroy() {
        LoggerFactory.getTraceLogger().info("PedoMeter", "APMainStepService onDestroy");
        super.onDestroy();
    }

    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            try {
                LoggerFactory.getTraceLogger().error("PedoMeter", "APMainStepService received a null intent, ignoring.");
                return;
            } catch (Throwable th) {
                LoggerFactory.getTraceLogger().error("PedoMeter", "error", th);
                return;
            }
        }

        try {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                LoggerFactory.getTraceLogger().error("PedoMeter", "APMainStepService received a null bundle in intent, ignoring.");
                return;
            }
            // TextUtils.equals is null-safe, so a missing "cmd" simply matches none of the
            // branches below.
            String string = extras.getString("cmd");
            if (TextUtils.equals(string, "upload")) {
                APMainStepManager.getInstance(this).processStepList();
            } else if (TextUtils.equals(string, "no_permission")) {
                if (Build.MANUFACTURER != null) {
                    String nameString = Build.MANUFACTURER;
                    if (!TextUtils.isEmpty(nameString)) {
                        boolean z = "HUAWEI".equalsIgnoreCase(nameString);
                    }
                }
                // The alert is set whatever the manufacturer turns out to be.
                APMainStepManager.getInstance(this).setAlert(true);
                LoggerFactory.getTraceLogger().info("PedoMeter", "APMainStepService setAlert true !");
            } else if (TextUtils.equals(string, "has_permission")) {
                APMainStepManager.getInstance(this).setAlert(false);
                LoggerFactory.getTraceLogger().info("PedoMeter", "APMainStepService setAlert false !");
            } else if (TextUtils.equals(string, "getSteps")) {
                // A negative count is taken as "no result" and is not passed to the listener
                // below.
                int count = APMainStepManager.getInstance(this).processStepList(true);
                LoggerFactory.getTraceLogger().info("PedoMeter", "APMainStepService H5 GETSTEPS : " + count);
                GetStepsListener getStepsListener = H5HealthKitPlugin.getGetStepsListener();
                // The listener is null when no H5 caller has registered one; in that case the
                // count is only logged.
                if (getStepsListener != null && count >= 0) {
                    getStepsListener.onStepCount(count);
                }
            }
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "error", th);
        }
    }
}
