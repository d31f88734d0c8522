package com.alipay.mobile.monitor.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Launch times of this process and of the client (its main process), kept across starts in the
 * "MonitorTimestamp" preferences, and the time the device booted. Each value is read and the new
 * one stored once, when this object is made.
 */
public class TimestampInfo {

    /** A boot this close to now (ms) counts as recent. */
    private static final long REBOOT_RECENT = 10 * 60 * 1000L;

    private final long processCurrentLaunchTime;
    private final long processPreviousLaunchTime;
    private final long clientCurrentStartupTime;
    private final long clientPreviousStartupTime;
    private final long deviceRebootTime;

    TimestampInfo(Context context) {
        long now = System.currentTimeMillis();
        long elapsed = SystemClock.elapsedRealtime();
        deviceRebootTime = now - elapsed;
        long launch = now;
        if (Build.VERSION.SDK_INT >= 24) {
            launch = now - (elapsed - Process.getStartElapsedRealtime());
        }
        processCurrentLaunchTime = launch;

        String processTag = LoggerFactory.getProcessInfo().getProcessTag();
        boolean isMain = LoggerFactory.getProcessInfo().isMainProcess();
        SharedPreferences prefs = context == null ? null
                : context.getSharedPreferences("MonitorTimestamp", Context.MODE_MULTI_PROCESS);
        long prevProcess = prefs == null ? 0 : prefs.getLong(processTag + "_launch", 0);
        long prevClient = prefs == null ? 0 : prefs.getLong("client_startup", 0);
        processPreviousLaunchTime = prevProcess;
        if (isMain) {
            clientPreviousStartupTime = prevClient;
            clientCurrentStartupTime = launch;
        } else {
            clientPreviousStartupTime = prevClient;
            clientCurrentStartupTime = prevClient;
        }
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit().putLong(processTag + "_launch", launch);
            if (isMain) {
                editor.putLong("client_startup", launch);
            }
            editor.apply();
        }
    }

    public long getProcessCurrentLaunchNaturalTime() {
        return processCurrentLaunchTime;
    }

    public long getProcessPreviousLaunchTime() {
        return processPreviousLaunchTime;
    }

    public long getClientCurrentStartupTime() {
        return clientCurrentStartupTime;
    }

    public long getClientPreviousStartupTime() {
        return clientPreviousStartupTime;
    }

    /** The first client startup since the device booted. */
    public boolean isClientStartupFirstly() {
        return clientPreviousStartupTime < deviceRebootTime;
    }

    public long getDeviceCurrentRebootExactTime() {
        return deviceRebootTime;
    }

    /** The device booted within the last ten minutes. */
    public boolean isDeviceRebootRecently() {
        return System.currentTimeMillis() - deviceRebootTime < REBOOT_RECENT;
    }
}
