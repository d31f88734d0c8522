package com.alipay.android.phone.mobilesdk.aspect;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Registers the monitor's pointcut advices when the monitor is set up (ApmReflectedEntry). Which
 * advices it registered can't be told from the code (none of the monitor's classes is an advice),
 * so it registers none and only records the call.
 */
public class AspectPointcutRegister {
    public static void register(Context context) {
        LoggerFactory.getTraceLogger().info("AspectPointcutRegister", "register");
    }
}
