/*
 * Registers process-alive monitoring hooks with TianyanMonitorDelegator, choosing them by which
 * process builds the handler. The main process gets only a time-tick delegate. The push process
 * gets report delegates plus time-tick delegates, and keeps the launch monitor, alive monitor and
 * data reporter in public fields for later use. The singleton must be built with createInstance
 * before getInstance is called. The static helpers store and read an autostart flag and restart
 * the alive monitor's key for a new alive period.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;

import com.alipay.android.phone.mobilesdk.monitor.manufacturer.LauncherBadgeMonitor;
import com.alipay.android.phone.mobilesdk.monitor.manufacturer.LauncherIconMonitor;
import com.alipay.android.phone.mobilesdk.monitor.manufacturer.NotificationMonitor;
import com.alipay.android.phone.mobilesdk.monitor.processalive.MainProcessAlive;
import com.alipay.android.phone.mobilesdk.monitor.processalive.NetworkStatusMonitor;
import com.alipay.android.phone.mobilesdk.monitor.processalive.ProcessAliveMonitor;
import com.alipay.android.phone.mobilesdk.monitor.processalive.ProcessDataReporter;
import com.alipay.android.phone.mobilesdk.monitor.processalive.ProcessLaunchMonitor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.logmonitor.util.MonitorSPMulti;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

public class ProcessAliveHandler {
    private static ProcessAliveHandler instance;

    /**
     * Throws instead of creating lazily because building the handler needs a Context, so
     * createInstance must run first.
     */
    public static ProcessAliveHandler getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }

    /**
     * Locking the class makes concurrent first calls build one handler; later calls return the
     * existing one and ignore their context argument.
     */
    public static ProcessAliveHandler createInstance(Context context) {
        synchronized (ProcessAliveHandler.class) {
            if (instance == null) {
                instance = new ProcessAliveHandler(context);
            }
            return instance;
        }
    }

    private Context context;
    /**
     * These three fields stay null unless the handler was built in the push process.
     */
    public ProcessDataReporter dataReporter;
    public ProcessAliveMonitor aliveMonitor;
    public ProcessLaunchMonitor launchMonitor;

    private ProcessAliveHandler(Context context) {
        this.context = context;

        // A process that is neither main nor push registers nothing and leaves all fields null.
        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            TianyanMonitorDelegator.putTimeTickTriggerDelegate("ProcessAlive", new MainProcessAlive(this.context));
        } else if (LoggerFactory.getProcessInfo().isPushProcess()) {
            // The three manufacturer monitors pass true as the first argument, while the network,
            // launch and alive monitors pass false.
            TianyanMonitorDelegator.putProcessAliveReportDelegate(true, "LauncherIconMonitor", new LauncherIconMonitor());
            TianyanMonitorDelegator.putProcessAliveReportDelegate(true, "LauncherBadgeMonitor", new LauncherBadgeMonitor());
            TianyanMonitorDelegator.putProcessAliveReportDelegate(true, "NotificationMonitor", new NotificationMonitor());
            TianyanMonitorDelegator.putProcessAliveReportDelegate(false, "NetworkStatusMonitor", new NetworkStatusMonitor());

            launchMonitor = new ProcessLaunchMonitor(this.context);
            TianyanMonitorDelegator.putProcessAliveReportDelegate(false, "ProcessLaunchMonitor", launchMonitor);

            aliveMonitor = new ProcessAliveMonitor(this.context);
            TianyanMonitorDelegator.putProcessAliveReportDelegate(false, "ProcessAliveMonitor", aliveMonitor);
            // The same aliveMonitor instance is registered both for alive reports and for time
            // ticks, so both paths share its state.
            TianyanMonitorDelegator.putTimeTickTriggerDelegate("ProcessAliveMonitor", aliveMonitor);

            dataReporter = new ProcessDataReporter(this.context);
            TianyanMonitorDelegator.putTimeTickTriggerDelegate("ProcessDataReporter", dataReporter);
        }
    }


    /**
     * Returns 0 until onBootCompleted has stored 1; the tag is used only in the log line.
     */
    public static int getAutoStartStatus(String tag) {
        int status = MonitorSPMulti.getInstance().prefs.getInt("autostart_status", 0);
        LoggerFactory.getTraceLogger().info("ProcessAlive", tag + ", getAutoStartStatus: " + status);
        return status;
    }

    /**
     * On device boot a new alive period starts: the push process's alive monitor keeps its
     * heartbeats under a key named after the boot time.
     */
    public static void startAliveCheck() {
        // Does nothing unless the handler exists and was built in the push process, the only place
        // aliveMonitor is set.
        if (instance == null || instance.aliveMonitor == null) {
            return;
        }
        long rebootTime = System.currentTimeMillis();
        // The order matters: the boot time is saved, then the key is rebuilt from it, and only
        // then is saveAliveTime called. That call writes under the new key; for example, a
        // rebootTime of 1000 gives "deviceAliveTime1000".
        MonitorSPCache.getInstance().putLong(instance.aliveMonitor.rebootTimeKey, rebootTime);
        instance.aliveMonitor.deviceAliveKey = "deviceAliveTime" + rebootTime;
        instance.aliveMonitor.saveAliveTime();
    }

    public static void onBootCompleted() {
        // After this, getAutoStartStatus reads 1 instead of its default 0.
        MonitorSPMulti.getInstance().putInt("autostart_status", 1);
        LoggerFactory.getTraceLogger().info("ProcessAlive", "onBootCompleted");
    }

}
