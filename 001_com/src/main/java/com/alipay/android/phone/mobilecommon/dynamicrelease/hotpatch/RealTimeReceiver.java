/*
 * Keeps the hot-patch settings in local preferences in step with the config service. When the
 * config-change broadcast arrives, the receiver hands the sync to a background executor. The sync
 * reaches the config service by reflection through the launcher agent and copies the force-restart
 * flag and the clean pattern into a private preference file. A changed clean pattern is also
 * passed on to the hot-patch manager.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.hotpatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.euler.andfix.AlipayAndfixManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.ReflectUtil;

import java.lang.reflect.Method;

public class RealTimeReceiver extends BroadcastReceiver {

    /** 配置中心配置改变广播Action */
    public static final String ACTION_CONFIG_CHANGED = "com.alipay.mobile.client.CONFIG_CHANGE";

    /**
     * 同步热补丁配置
     */
    public static void syncHotpatchConfig() {
        // The outer catch covers reflection lookups that fail; the inner one covers reading and
        // storing each setting.
        try {
            final Object application = ReflectUtil.invokeMethod(ReflectUtil.invokeMethod(
                "com.alipay.mobile.framework.LauncherApplicationAgent", "getInstance"),
                "getMicroApplicationContext");

            Object configService = ReflectUtil.invokeMethod(application,
                "findServiceByInterface", new Class[] { String.class },
                new String[] { "com.alipay.mobile.base.config.ConfigService" });
            if (configService == null) {
                LoggerFactory.getTraceLogger().debug("DynamicRelease","syncDynamicReleaseConfig configService = null");
                return;
            }

            final Method m = configService.getClass()
                .getMethod("getConfig", String.class);
            m.setAccessible(true);

            final Context context = (Context) ReflectUtil.invokeMethod(application,
                "getApplicationContext");
            final SharedPreferences preferences = context.getSharedPreferences(
                "DynamicRelease", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();

            /*
             * 热补丁更新是否强制重启
             */
            try {
                final String newIsForce = (String) m.invoke(configService, "hotpatch_isforce");
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncIsForce(newIsForce=" + newIsForce + ")");

                if (!TextUtils.isEmpty(newIsForce)) {
                    // A missing stored value counts as true, so a first-time config of "true"
                    // writes nothing and one of "false" writes false.
                    final boolean oldIsForce = preferences.getBoolean("hotpatch_isforce", true);
                    LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncIsForce(oldIsForce=" + oldIsForce + ")");

                    // Any text other than "true" in any letter case parses to false, so for
                    // example "yes" stores false.
                    final boolean bIsForce = Boolean.parseBoolean(newIsForce);

                    if (bIsForce != oldIsForce) {
                        editor.putBoolean("hotpatch_isforce", bIsForce).apply();
                    }
                }

                final String newPattern = (String) m.invoke(configService,
                    "hotpatch_clean_pattern");
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncPattern(newPattern=" + newPattern + ")");

                // Returning here ends the sync after the force flag has already been handled, so
                // an empty pattern leaves only the pattern untouched.
                if (TextUtils.isEmpty(newPattern)) {
                    return;
                }


                final String oldPattern = preferences.getString("hotpatch_clean_pattern", null);
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "syncPattern(oldPattern=" + oldPattern + ")");

                // An unchanged pattern is neither stored again nor pushed to the patch manager.
                if (TextUtils.equals(newPattern, oldPattern)) {
                    return;
                }

                editor.putString("hotpatch_clean_pattern", newPattern).apply();

                // Only a pattern that is non-empty and different from the stored one reaches the
                // patch manager, and only after it has been saved.
                AlipayAndfixManager.getInstance().setCleanPatchPattern(newPattern);
            } catch (Throwable t) {
                LoggerFactory.getTraceLogger().warn("DynamicRelease", t);
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease", t);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        LoggerFactory.getTraceLogger().info("DynamicRelease", "hotpatch.RealTimeReceiver.onReceive() action=" + action);
        if (ACTION_CONFIG_CHANGED.equals(action)) {
            AsyncTaskExecutor asyncTaskExecutor = AsyncTaskExecutor.getInstance();
            // The sync does reflection and preference work, so it runs on the shared executor
            // instead of the broadcast thread; the string names the task.
            asyncTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    syncHotpatchConfig();
                }
            }, "hotpatch.RealTimeReceiver.syncDynamicReleaseConfig");
        }
    }
}
