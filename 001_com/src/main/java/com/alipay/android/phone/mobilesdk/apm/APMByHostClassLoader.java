/*
 * Sets up APM monitoring for the host application. The first beforeSetupApplication call binds one
 * APMAgentImpl to APMFactory and ClientMonitorAgent and then registers work for each process. The
 * main process gets a screen-off receiver plus memory, fluency and foreground/background delegates
 * with TianyanMonitorDelegator, and the push process gets storage report delegates. A traffic
 * abuse tracker is then scheduled unless setPostInit ran first; postInit schedules the same task
 * with its own timing. On Android release 5.0.2 only the application is stored and nothing is
 * bound.
 */
package com.alipay.android.phone.mobilesdk.apm;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.alipay.android.phone.mobilesdk.apm.api.APMFactory;
import com.alipay.android.phone.mobilesdk.apm.smoothness.MainLooperMonitor;
import com.alipay.android.phone.mobilesdk.apm.traffic.TrafficAbuseTrackerTask;
import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.ClientMonitorAgent;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

import java.util.concurrent.TimeUnit;

public class APMByHostClassLoader {
    // APM is not bound at all on Android 5.0.2
    private static final boolean isBuggyAndroid = "5.0.2".equals(Build.VERSION.RELEASE);
    /**
     * Set by the first beforeSetupApplication call; later calls only log an error and skip all
     * setup.
     */
    private static boolean initialized;
    /**
     * Set only by setPostInit; read in beforeSetupApplication to decide whether it schedules the
     * traffic tracker itself.
     */
    private static boolean postInitDone = false;

    public static void afterSetupApplication() {
        LoggerFactory.getTraceLogger().error("APMFactory", "afterSetupApplication");
    }

    public static void beforeSetupApplication(Application application) {
        String processAlias = LoggerFactory.getProcessInfo().getProcessAlias();
        LoggerFactory.getTraceLogger().info("APMFactory", new StringBuilder("beforeSetupApplication Start, process: ").append(processAlias).toString());
        long uptimeMillis = SystemClock.uptimeMillis();
        if (initialized) {
            LoggerFactory.getTraceLogger().error("APMFactory", new IllegalStateException("APMFactory.bind repeated"));
        } else {
            initialized = true;
            // Stored before the version check, so APMUtil holds the application even when APM is
            // not bound.
            APMUtil.application = application;
            if (!isBuggyAndroid) {
                APMAgentImpl agent = new APMAgentImpl(application);
                APMFactory.bind(agent);
                ClientMonitorAgent.bind(agent);
                if (LoggerFactory.getProcessInfo().isMainProcess()) {
                    // The static flags on APMAgentImpl stop each registration group from running
                    // twice, apart from the initialized guard above.
                    if (!APMAgentImpl.mainProcessInitDone) {
                        APMAgentImpl.mainProcessInitDone = true;
                        ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver(agent);
                        try {
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("android.intent.action.SCREEN_OFF");
                            agent.context.registerReceiver(screenOffReceiver, intentFilter);
                        } catch (Throwable th) {
                            LoggerFactory.getTraceLogger().error("APMAgent", "registerScreenOffReceiver failed", th);
                            // If the screen-off receiver cannot be registered, the main looper
                            // monitor's vsync mode is turned off on API 16 and up. Delegate
                            // registration still proceeds.
                            if (Build.VERSION.SDK_INT >= 16) {
                                MainLooperMonitor.getInstance(agent.context.getApplicationContext()).useVsync = false;
                            }
                        }
                        TianyanMonitorDelegator.putCyclicalReportDelegate("APMAgent.obtainMemoryUsage", new MemoryReportDelegate(agent));
                        TianyanMonitorDelegator.putCyclicalReportDelegate("APMAgent.obtainFluencyUsage", new FluencyReportDelegate(agent));
                        TianyanMonitorDelegator.putClientAutoEventDelegate("APMAgent.ClientAutoEvent", new AutoEventDelegate(agent));
                    }
                } else if (LoggerFactory.getProcessInfo().isPushProcess() && !APMAgentImpl.pushProcessInitDone) {
                    APMAgentImpl.pushProcessInitDone = true;
                    TianyanMonitorDelegator.putProcessAliveReportDelegate(true, "APMAgent.storageUsageOverview", new StorageOverviewReportDelegate(agent));
                    TianyanMonitorDelegator.putCyclicalReportDelegate("APMAgent.obtainStorageUsage", new StorageReportDelegate(agent));
                }
                // Runs in every process that passed the version check, main, push or other.
                if (!APMAgentImpl.commonInitDone) {
                    APMAgentImpl.commonInitDone = true;
                    APMUtil.shouldWriteLog();
                    if (!isPostInit()) {
                        // The two time arguments come to 10 000 ms and 3 600 000 ms; postInit uses
                        // 1 000 ms and 1 800 000 ms instead.
                        APMTimer.getInstance().registerRepeating(new TrafficAbuseTrackerTask(agent.context), TimeUnit.SECONDS.toMillis(10), TimeUnit.MINUTES.toMillis(60));
                    }
                }
            }
        }
        // The logged duration also covers the repeated-call path, where no setup happens.
        long uptimeMillis2 = SystemClock.uptimeMillis();
        LoggerFactory.getTraceLogger().info("APMFactory", new StringBuilder("beforeSetupApplication End, spend: ").append(uptimeMillis2 - uptimeMillis).toString());
    }

    public static boolean isPostInit() {
        return postInitDone;
    }

    /**
     * Schedules the tracker for the given application without reading or setting postInitDone.
     */
    public static void postInit(Application application) {
        APMTimer.getInstance().registerRepeating(new TrafficAbuseTrackerTask(application), TimeUnit.SECONDS.toMillis(1), TimeUnit.MINUTES.toMillis(30));
    }

    /**
     * Affects scheduling only if it runs before beforeSetupApplication reaches its common init
     * step, the only place the flag is read.
     */
    public static void setPostInit() {
        postInitDone = true;
    }
}
