/*
 * Static entry point that logs the call and registers APM aspect pointcuts for the given context
 * through AspectPointcutRegister.
 */
package com.alipay.android.phone.mobilesdk.apm;

import android.content.Context;

import com.alipay.android.phone.mobilesdk.aspect.AspectPointcutRegister;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class ApmReflectedEntry {
    public static void onSetupMonitor(Context context) {
        LoggerFactory.getTraceLogger().info("ApmReflectedEntry", "apm: onSetupMonitor");
        AspectPointcutRegister.register(context);
    }
}
