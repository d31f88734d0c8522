/*
 * Android service that hosts step counting in its own process. On creation it migrates stored
 * preferences, schedules the daily alarms, listens for device shutdown and registers account sync;
 * each of these steps is guarded on its own, so one failure does not stop the rest. Start commands
 * are not handled inline: each is wrapped in a StartCommandRunnable and posted to
 * APExtStepManager's task queue. Destruction posts a ShutdownFlushRunnable the same way, then
 * flushes the log and unregisters the shutdown receiver.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Process;

import com.alipay.android.phone.businesscommon.healthcommon.util.AlarmManagerUtils;
import com.alipay.android.phone.businesscommon.healthcommon.util.StepSPProvider;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.accountsync.AccountHelper;
import com.alipay.mobile.healthcommon.service.ShutdownReceiver;

public class APExtStepService extends Service {
    /**
     * Static, so it is shared by every caller in the process; onCreate resets it to null so each
     * new service instance records afresh.
     */
    static String startReason = null;
    private ShutdownReceiver shutdownReceiver;

    public static String getStartReason() {
        return startReason;
    }

    /**
     * The first caller after a reset wins. After setStartReason("a"), a call to
     * setStartReason("b") leaves "a" in place until onCreate clears it.
     */
    public static void setStartReason(String reason) {
        if (startReason == null) {
            startReason = reason;
        }
    }

    /**
     * Returns null, so the service can only be started, never bound.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        // Cleared here so that setStartReason accepts a new value for this run of the service.
        startReason = null;
        StepSPProvider.migrateSp(this);
        try {
            AlarmManagerUtils.setAlarmEveryDay(this);
            AlarmManagerUtils.setAlarmEveryDayWakeup(this);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "setAlarmEveryDay error", e);
        }
        try {
            this.shutdownReceiver = new ShutdownReceiver();
            IntentFilter intentFilter = new IntentFilter("android.intent.action.ACTION_SHUTDOWN");
            // If registration throws, the field is already set, so the unregister in onDestroy
            // will throw as well; that throw is caught and logged there.
            registerReceiver(this.shutdownReceiver, intentFilter);
        } catch (Throwable e2) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "registerReceiver ShutdownReceiver error", e2);
        }
        try {
            AccountHelper.addSyncTask(this);
        } catch (Throwable e3) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "register account sync", e3);
        }
    }

    public void onDestroy() {
        // The flush is queued on the manager's task queue rather than run here.
        APExtStepManager.postTask(new ShutdownFlushRunnable(null, this));
        LoggerFactory.getLogContext().flush("applog", false);
        // Null only when the ShutdownReceiver constructor failed in onCreate.
        if (this.shutdownReceiver != null) {
            try {
                unregisterReceiver(this.shutdownReceiver);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("PedoMeter", e);
            }
        }
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        LoggerFactory.getTraceLogger().info("PedoMeter", "APExtStepService#onStartCommand " + Process.myPid() + " " + flags + " " + startId);
        try {
            // Passing startId lets the runnable refer to this exact start request.
            APExtStepManager.postTask(new StartCommandRunnable(this, intent, startId));
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "error", th);
        }
        // 2 is Service.START_NOT_STICKY: if the process is killed, the system does not recreate
        // the service to redeliver the command.
        return 2;
    }
}
