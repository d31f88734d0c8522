/*
 * Runs once the client UI has started: it records the UI launch, enables the NFD_SERVICE and
 * NFD_RECEIVER components, then clears the startup record that FrameworkInitTask builds. Because
 * the record is cleared here, any record still present at the next framework init comes only from
 * process starts that never reached this point.
 */
package com.alipay.mobile.base.poweroptimize;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ComponentUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.splash.ProcessUtil;

public class ClientStartedTask implements Runnable {
    static final String TAG = "PowerOptimize";
    static final String NFD_SERVICE = "com.alipay.android.phone.nfd.nfdservice.ui.app.NfdService";
    static final String NFD_RECEIVER = "com.alipay.android.phone.nfd.nfdservice.ui.app.NfdReceiver";
    static final String FRAMEWORK_PREFERENCES = "framework_preferences";
    static final String KEY_STARTUP_RECORD = "key_process_startup_record";

    @Override
    public void run() {
        // record ui-startup record
        ProcessUtil.recordUILaunch(LauncherApplicationAgent.getInstance().getApplicationContext());
        Context context = AlipayApplication.getInstance().getApplicationContext();
        LoggerFactory.getTraceLogger().info(TAG,
            "clint start up. enable [" + NFD_SERVICE + "] ," + "and [" + NFD_RECEIVER);
        ComponentUtils.setComponentArrayEnable(context, new String[]{NFD_SERVICE, NFD_RECEIVER});
        final SharedPreferences sp = context.getSharedPreferences(
            FrameworkInitTask.FRAMEWORK_PREFERENCES, Context.MODE_PRIVATE);
        // Uses FrameworkInitTask's constants, which hold the same strings as this class's own, so
        // both tasks touch one preference key; commit writes it synchronously.
        sp.edit().remove(FrameworkInitTask.KEY_STARTUP_RECORD).commit();
    }
}
