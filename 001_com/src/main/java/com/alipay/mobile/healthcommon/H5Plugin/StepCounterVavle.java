/*
 * Startup runnable that wires the step counter into the app. It registers the health-kit H5 plugin
 * for the healthKitRequest event, hooks one APStepUploadReceiver to login, logout, forced-logout,
 * foreground and screen-on broadcasts, and subscribes to server config changes. The screen-on
 * registration and the config subscription are each in their own try block, so a failure there is
 * only logged and does not undo the earlier steps.
 */
package com.alipay.mobile.healthcommon.H5Plugin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.healthcommon.stepcounter.APStepUploadReceiver;
import com.alipay.mobile.nebula.config.H5PluginConfig;

/**
 * register service、bridge in this value
 */
public class StepCounterVavle implements Runnable {

    @Override
    public void run() {
        LoggerFactory.getTraceLogger().info("PedoMeter", "H5PluginVavle#run add H5Plugin");
        // The plugin is declared by bundle and class name strings, so renaming H5HealthKitPlugin
        // or its package means updating these values.
        H5PluginConfig config = new H5PluginConfig();
        config.bundleName = "android-phone-businesscommon-healthcommon";
        config.className = "com.alipay.mobile.healthcommon.H5Plugin.H5HealthKitPlugin";
        config.scope = "page";
        config.setEvents("healthKitRequest");

        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        // A missing H5 service only skips plugin registration; receiver and config setup still
        // run.
        if (h5Service != null) {
            h5Service.addPluginConfig(config);
        }

        LoggerFactory.getTraceLogger().info("PedoMeter", "H5PluginVavle#run register APStepUploadReceiver");
        APStepUploadReceiver apStepUploadReceiver = new APStepUploadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alipay.security.login");
        intentFilter.addAction("com.alipay.security.logout");
        intentFilter.addAction("com.alipay.android.broadcast.FORCE_LOGOUT_ACTION");
        intentFilter.addAction("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND");
        Context mContext = LoggerFactory.getLogContext().getApplicationContext();
        // Registered with LocalBroadcastManager, so these four actions reach the receiver only
        // when sent through the local broadcast manager.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(apStepUploadReceiver, intentFilter);
        try {
            IntentFilter alarmIntentFilter = new IntentFilter();
            alarmIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            // Screen-on is a system broadcast that LocalBroadcastManager does not deliver, so the
            // same receiver is also registered with the real context.
            mContext.registerReceiver(apStepUploadReceiver, alarmIntentFilter);
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", th);
        }

        try {
            MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            Context context = microApplicationContext.getApplicationContext();
            ConfigService configService = (ConfigService) microApplicationContext.findServiceByInterface(ConfigService.class.getName());
            // The listener gets the application context taken from the micro-application context,
            // not the logging context used above.
            configService.registerSyncReceiverListener(new SyncConfigListener(this, context));
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", th);
        }
    }
}
