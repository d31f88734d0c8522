/*
 * Holds pending power-degrade flags on a single lazily created instance. checkPowerDegrade applies
 * them only while monitoring reports the app in the background: it may broadcast a wifi-scan stop
 * action, then kills the main process and possibly the current one. The flags are cleared on any
 * check that finds them set, even when the app is in the foreground and nothing is applied.
 */
package com.alipay.mobile.logmonitor.analysis.power;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.concurrent.TimeUnit;

public class PowerDegradeManager {

    public static final String TAG = PowerDegradeManager.class.getSimpleName();
    private static PowerDegradeManager instance;
    public Context context;

    /**
     * send broadcast which can stop wifi scan
     */
    public static int FLAG_SEND_BROADCAST = 0x01;
    public static int FLAG_KILL_MAIN_PROCESS = 0x02;
    /**
     * do kill main process without delay
     */
    public static int FLAG_NO_DELAY = 0x04;
    public static long minDelay = 1000000;
    /**
     * 3600000 ms is one hour.
     */
    public static long degradeIntervalMs = 3600000;
    /**
     * flags of degrade
     */
    public int degradeFlags;
    private static String wifiScanActionSuffix = ".action.degrade.power.wifiscan";

    private PowerDegradeManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation; only the context passed on the first call is kept, and later
     * contexts are ignored.
     */
    public static PowerDegradeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PowerDegradeManager.class) {
                if (instance == null) {
                    instance = new PowerDegradeManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Kills the main process if a positive pid is known, reporting the exit first. With isKill it
     * also flushes pending logs before killing its own process, so buffered lines are written
     * before the process dies.
     */
    private static void exitApp(boolean isKill) {
        int pid = LoggerFactory.getProcessInfo().getMainProcessId();
        if (pid > 0) {
            LoggerFactory.getMonitorLogger().mtBizReport("BIZ_FRAME", "BACK_EXIT_APP", "10000000", null);
            try {
                Process.killProcess(pid);
            } catch (Throwable exp) {
            }
        }

        if (isKill) {
            LoggerFactory.getTraceLogger().warn(TAG, "killProcess now !");
            LoggerFactory.getLogContext().flush(true);
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    /**
     * apply the pending degrade flags while running in background
     */
    public final void checkPowerDegrade() {
        synchronized (this) {
            boolean isKill = false;

            if (degradeFlags > 0) {
                LoggerFactory.getTraceLogger().warn(TAG, "checkPowerDegrade:" + degradeFlags);
                if (TianyanLoggingStatus.isMonitorBackground()) {
                    // Example: flags 0x01 give isKill true, so after the broadcast the thread
                    // sleeps 60 seconds and then kills both processes; flags 0x05 give isKill
                    // false, and only the main process is killed, at once.
                    isKill = (degradeFlags & FLAG_NO_DELAY) == 0;

                    // send wifi stop scan broadcast
                    if ((degradeFlags & FLAG_SEND_BROADCAST) != 0) {
                        Intent toggleRecord = new Intent();
                        String action = context.getPackageName() + wifiScanActionSuffix;
                        toggleRecord.setAction(action);
                        context.sendBroadcast(toggleRecord);
                    }
                    // Cleared before the wait, so a caller blocked on this lock afterwards finds
                    // nothing to apply.
                    degradeFlags = 0;
                    if (isKill) {
                        try {
                            Thread.sleep(TimeUnit.SECONDS.toMillis(60));
                        } catch (Exception exp) {
                        } finally {
                            // In finally so the exit still happens if the sleep is interrupted.
                            exitApp(true);
                        }
                    } else {
                        exitApp(false);
                    }
                } else {
                    degradeFlags = 0;
                    LoggerFactory.getTraceLogger().warn(TAG, "isBackgroundRunning:" + false);
                }
            }
        }
    }
}
