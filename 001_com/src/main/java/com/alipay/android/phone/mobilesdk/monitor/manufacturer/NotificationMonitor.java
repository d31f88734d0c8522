/*
 * Reports the notification state from ManufacturerUtils together with the apps whose notification
 * listeners are enabled. The listeners are read from the secure setting
 * enabled_notification_listeners.
 */
package com.alipay.android.phone.mobilesdk.monitor.manufacturer;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.ProcessAliveReportDelegate;

/**
 * 采集用户是否关闭通知的情况
 */
public class NotificationMonitor implements ProcessAliveReportDelegate {
    public NotificationMonitor() {}


    /**
     * Returns null before KitKat, or otherwise an empty string when no listener resolves. Each
     * listener that resolves adds "label|component#", so two listeners give two '#'-ended entries.
     */
    private static String getNotificationListenerApps(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }

        final StringBuilder tmpApps = new StringBuilder();
        final String foundListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(foundListeners)) {
            // The setting holds flattened component names joined by colons; entries that do not
            // parse give a null ComponentName and are skipped.
            final String[] listeners = foundListeners.split(":");
            for (int i = 0; i < listeners.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(listeners[i]);

                if (cn != null) {
                    try {
                        final PackageManager pm = context.getPackageManager();
                        final ApplicationInfo applicationInfo = pm.getApplicationInfo(
                                cn.getPackageName(), PackageManager.GET_META_DATA
                        );
                        tmpApps.append(pm.getApplicationLabel(applicationInfo).toString()).append("|")
                                .append(listeners[i]).append("#");
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error("NotificationMonitor", e);
                    }
                }
            }
        }
        return tmpApps.toString();
    }

    @Override
    public Bundle onProcessAliveReport(String processName, Context context, long currentMillis, boolean realTimeReport) {
        LoggerFactory.getTraceLogger().info("NotificationMonitor", "onProcessAliveReport");

        Bundle bundle = new Bundle();
        // The state is stored as a string, the same as every other value in these report bundles.
        bundle.putString("notificationState", String.valueOf(ManufacturerUtils.getNotificationState(context)));
        bundle.putString("notificationApps", getNotificationListenerApps(context));

        return bundle;
    }

}
