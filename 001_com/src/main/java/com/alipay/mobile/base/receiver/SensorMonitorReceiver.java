/*
 * Exits the app when it has stayed in the background for at least 30 minutes while a sensor
 * listener appears active. onReceive drives the startTime state: a user-leave hint sets it, a
 * bring-to-foreground resets it, and each auto-wakeup broadcast runs doCheckTask. doCheckTask
 * combines several conditions before calling exit on the MicroApplicationContext:
 * isBackgroundRunning, the elapsed time, either the sensorRegister log-context flag or a scan for
 * sensor thread names, and the ENABLE_SENSOR_MONITOR config.
 */
package com.alipay.mobile.base.receiver;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.v4.content.ContextCompat;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SensorMonitorReceiver extends BroadcastReceiver {

    private static final String TAG = SensorMonitorReceiver.class.getSimpleName();
    private static final String SENSOR_THREAD_NAME = "android.hardware.SystemSensorManager$SensorThread";
    private static final String SENSOR_THREAD_NAME_ALT = "android.hardware.SensorManager$SensorThread";
    private static final String CONFIG_KEY = "ENABLE_SENSOR_MONITOR";
    /**
     * Holds the time of the last user-leave hint, and 0 when the check is not armed. It lives on
     * this instance, so the flow relies on one receiver instance getting all three broadcasts.
     */
    private long startTime = 0l;

    private void doCheckTask() {
        LoggerFactory.getTraceLogger().debug(
            TAG,
            "doCheckTask, startTime=" + startTime + ",flag="
                    + LoggerFactory.getLogContext().getContextParam("sensorRegister")
                    + ",pid=" + Process.myPid());
        // Not armed: there has been no leave hint since the last foreground or the last completed
        // check.
        if (startTime <= 0) {
            return;
        }
        // The app is in the foreground, or GET_TASKS is denied, so the check disarms and later
        // wakeups do nothing until the next leave hint.
        if (!isBackgroundRunning()) {
            LoggerFactory.getTraceLogger().debug(TAG, "unregisterListener");
            startTime = 0l;
            return;
        }
        // Under 30 minutes (1,800,000 ms): after leaving at T, a wakeup at T+20 min returns here
        // and keeps startTime for a later wakeup, while a wakeup at T+31 min continues.
        if (System.currentTimeMillis() - startTime < TimeUnit.MINUTES.toMillis(30)) {
            return;
        }
        if ("true".equals(LoggerFactory.getLogContext().getContextParam("sensorRegister"))
                || isSensorThreadRunning()) {
            // Disarmed before the config lookup, so a missing service or a disabled config also
            // stops further checks until the next leave hint.
            startTime = 0l;
            final MicroApplicationContext msgCtx = AlipayApplication.getInstance()
                .getMicroApplicationContext();
            ConfigService cs = (ConfigService) msgCtx
                .findServiceByInterface(ConfigService.class.getName());
            if (cs == null) {
                return;
            }
            String value = cs.getConfig(CONFIG_KEY);
            // Only an explicit "false", in any case, disables the exit; a null or any other value
            // lets it go ahead.
            if ("false".equalsIgnoreCase(value)) {
                return;
            }
            LoggerFactory.getMonitorLogger().footprint(TAG,
                "kill process when SensorThreadRunning", null, null, null, null);
            LoggerFactory.getTraceLogger().debug(TAG,
                "kill process when SensorThreadRunning");
            LoggerFactory.getMonitorLogger().mtBizReport("BIZ_FRAME",
                "BACK_EXIT_APP", "10000001", null);
            msgCtx.exit();
        }
    }

    private boolean isBackgroundRunning() {
        try {
            Context context = AlipayApplication.getInstance()
                .getMicroApplicationContext().getApplicationContext();
            if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.GET_TASKS) == PackageManager.PERMISSION_DENIED) {
                LoggerFactory.getTraceLogger().error(TAG, "GET_TASKS PERMISSION_DENIED");
                return false;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is fetched, and an empty list counts as background.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            if (runningTasks.isEmpty()) {
                return true;
            }
            ComponentName topActivity = runningTasks.get(0).topActivity;
            return !topActivity.getPackageName().equals(context.getPackageName());
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            return true;
        }
    }

    private boolean isSensorThreadRunning() {
        Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
        if (threads == null || threads.isEmpty()) {
            return false;
        }
        // Matches by substring so either sensor thread class name counts; the first match ends the
        // scan.
        for (Thread thread : threads.keySet()) {
            String name = thread.getName();
            if (name != null
                    && (name.contains(SENSOR_THREAD_NAME) || name.contains(SENSOR_THREAD_NAME_ALT))) {
                LoggerFactory.getTraceLogger().debug(TAG, "sensor thread:" + name);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.alipay.mobile.framework.USERLEAVEHINT".equalsIgnoreCase(intent.getAction())) {
            startTime = System.currentTimeMillis();
        } else if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equalsIgnoreCase(intent.getAction())) {
            if (startTime > 0) {
                LoggerFactory.getTraceLogger().debug(TAG, "resetTime:" + startTime);
                startTime = 0l;
            }
        } else if ("com.alipay.mobile.TIMER_AUTO_WAKEUP".equals(intent.getAction())) {
            try {
                doCheckTask();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }
    }
}
