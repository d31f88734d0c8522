package com.alipay.android.phone.businesscommon.receiver;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Valve run after the client has started: checks on a worker thread whether free storage is low
 * and, if so, offers the storage clean app.
 */
public class CleanVavle implements Runnable {
    /**
     * Time of the last warning, read from prefs "check_clean_sp" by the check task.
     */
    long lastTime;

    @Override
    public void run() {
        Context appContext = LauncherApplicationAgent.getInstance().getApplicationContext();
        new Thread(new StorageCleanCheckTask(this, appContext), "CleanVavle").start();
    }
}
