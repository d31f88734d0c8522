/*
 * Reacts to framework broadcasts to drive dynamic release in real time. Going to the background
 * triggers a background-timed release request and arms the pending process kill. Returning to the
 * foreground cancels that kill, and a config change runs a config sync off the receiver thread.
 * The sync reads two settings from the framework config service through reflection and stores each
 * changed value in the DynamicRelease preferences. It then gathers all changes into one
 * ACTION_SYNC_CONFIG broadcast limited to this package.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.ReflectUtil;

import java.lang.reflect.Method;

public class RealTimeReceiver extends BroadcastReceiver {

    /**
     * Resolves the config service through the launcher agent's micro application context by
     * reflection. Any reflective failure or cast error is caught and only logged, so nothing is
     * sent.
     */
    public static void syncDynamicReleaseConfig() {
        try {
            Object lauchInstance = ReflectUtil.invokeMethod("com.alipay.mobile.framework.LauncherApplicationAgent", "getInstance");
            Object mContext = ReflectUtil.invokeMethod(lauchInstance, "getMicroApplicationContext");
            Object configService = ReflectUtil.invokeMethod(mContext, "findServiceByInterface", new Class[]{String.class}, new String[]{"com.alipay.mobile.base.config.ConfigService"});
            if (configService != null) {
                Method m = configService.getClass().getMethod("getConfig", String.class);
                m.setAccessible(true);
                Context context = (Context) ReflectUtil.invokeMethod(mContext, "getApplicationContext");

                SharedPreferences prefs = context.getSharedPreferences("DynamicRelease", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Duration goes first and may create the intent; the strategy step adds to that
                // same intent or creates one. One broadcast therefore carries both changes, and a
                // null intent means nothing changed.
                Intent intent = syncDuration(configService, prefs, editor, m);
                intent = syncStartStrategy(configService, prefs, editor, m, intent);

                if (intent != null) {
                    // Setting the package keeps the broadcast inside this app.
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                    LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncDynamicReleaseConfig sendBroadcast");
                }
            } else {
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncDynamicReleaseConfig configService = null");
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
        }
    }


    /**
     * An empty or missing new strategy is ignored, and a value equal to the stored one adds no
     * extra; in both cases the incoming intent is returned unchanged.
     */
    private static Intent syncStartStrategy(Object configService, SharedPreferences prefs,
                                            SharedPreferences.Editor editor, Method getConfig, Intent intent) throws Exception {
        String newStrategy = (String) getConfig.invoke(configService, "dynamicrelease_start_strategy");
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncStartStrategy(newStrategy=" + newStrategy + ")");
        if (!TextUtils.isEmpty(newStrategy)) {
            String oldStrategy = prefs.getString("dynamicrelease_start_strategy", "");
            LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncStartStrategy(oldStrategy=" + oldStrategy + ")");

            if (!TextUtils.equals(newStrategy, oldStrategy)) {
                if (intent == null) {
                    intent = new Intent("com.alipay.android.phone.mobilecommon.dynamicrelease.ACTION_SYNC_CONFIG");
                }
                intent.putExtra("dynamicrelease_start_strategy", newStrategy);
                // The stored value becomes the baseline for the next comparison, so the same
                // config does not trigger another broadcast.
                editor.putString("dynamicrelease_start_strategy", newStrategy).apply();
            }
        }
        return intent;
    }

    /**
     * Returns a new intent only when the configured duration parses and differs from the stored
     * one, which falls back to DurationDefaults.DEFAULT_DURATION. Example: config "600" against a
     * stored 300 puts 600 in both the intent and the preferences; "abc" fails to parse, is logged,
     * and null is returned.
     */
    private static Intent syncDuration(Object configService, SharedPreferences prefs,
                                       SharedPreferences.Editor editor, Method getConfig) throws Exception {

        Intent intent = null;
        String newDuration = (String) getConfig.invoke(configService, "dynamic_release_duration");
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncStrDuration(newDuration=" + newDuration + ")");
        if (!TextUtils.isEmpty(newDuration)) {
            try {
                long duration = Long.parseLong(newDuration);
                long oldDuration = prefs.getLong("dynamic_release_duration", DurationDefaults.DEFAULT_DURATION);
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncStrDuration(oldDuration=" + oldDuration + ")");

                if (duration != oldDuration) {
                    intent = new Intent("com.alipay.android.phone.mobilecommon.dynamicrelease.ACTION_SYNC_CONFIG");
                    intent.putExtra("dynamic_release_duration", duration);
                    editor.putLong("dynamic_release_duration", duration).apply();
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
            }
        }
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LoggerFactory.getTraceLogger().info("DynamicRelease", "RealTimeReceiver.onReceive() action=" + action);

        if ("com.alipay.mobile.framework.USERLEAVEHINT".equals(action)) {
            HotPatchUtils.trigDynamicRelease(context, false, false, StartTiming.WHEN_BACKGROUND);
            // A pending restart is scheduled here; trigKillProcess does nothing unless needRestart
            // is set.
            KillProcess.getInstance(context).trigKillProcess();
        } else if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equals(action)) {
             // Cancelling on return to the foreground means the kill happens only if the app stays
             // in the background for the full minute.
             KillProcess.getInstance(context).cancelKillProcess();
        } else if ("com.alipay.mobile.client.CONFIG_CHANGE".equals(action)) {
            // Syncing uses reflection and preferences, so it runs on the executor rather than
            // inside onReceive.
            AsyncTaskExecutor.getInstance().execute(new SyncConfigTask(this), "RealTimeReceiver.syncDynamicReleaseConfig");
        }
    }
}
