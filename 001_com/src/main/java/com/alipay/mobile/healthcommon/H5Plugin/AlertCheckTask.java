/*
 * Runs once on a timer to consume a pending step alert: when the shared step manager reports one,
 * the flag is cleared first so later runs do not repeat it. If the caller asked to show it, the
 * plugin's permission guide is tried and the outcome is logged.
 */
package com.alipay.mobile.healthcommon.H5Plugin;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.log.MdapLogger;
import com.alipay.mobile.healthcommon.stepcounter.APMainStepManager;

import java.util.TimerTask;

final class AlertCheckTask extends TimerTask {
    final Context context;
    final boolean showAlert;
    final H5HealthKitPlugin plugin;

    AlertCheckTask(H5HealthKitPlugin plugin, Context context, boolean showAlert) {
        this.plugin = plugin;
        this.context = context;
        this.showAlert = showAlert;
    }

    /**
     * 步数告警时清除告警标记，并在需要时启动权限引导
     */
    @Override
    public final void run() {
        boolean hasLocationManager = false;
        if (APMainStepManager.getInstance(context).isAlert()) {
            APMainStepManager.getInstance(context).setAlert(false);
            if (showAlert) {
                if (plugin.hasLocationManager()) {
                    // Stays false, so the warning below is logged, whenever the plugin has no
                    // location manager.
                    hasLocationManager = plugin.startPermissionGuide();
                }
                if (!hasLocationManager) {
                    LoggerFactory.getTraceLogger().warn("PedoMeter", "H5HealthKitPlugin#handleEvent PermissionGuideService fail");
                }
                new MdapLogger("H5isAvailable").addParam("alert", hasLocationManager).commit();
            }
        }
        // Cancels itself whether or not an alert was pending, so the timer never repeats it.
        cancel();
    }
}
