/*
 * Holds static state for timing a language or font-size change. startMonitoring records the key
 * and start time and registers a receiver that reports and resets this state on the next launcher
 * status broadcast.
 */
package com.alipay.android.phone.businesscommon.utils;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.framework.AlipayApplication;

public class DQMUtils {
    public static long endTime = 0;
    public static String fontSizeKey = "DQM_SDK_FONTSIZE";
    public static String languageKey = "DQM_SDK_LANGUAGE";
    static String pageName = "";
    public static boolean reportedFlag = false;
    static BroadcastReceiver statusReceiver = null;
    static long startTime = 0;

    public static void startMonitoring(String key) {
        pageName = key;
        startTime = System.currentTimeMillis();
        // The receiver later passes this static reference to unregisterReceiver, so it must still
        // hold this same instance when the broadcast arrives.
        statusReceiver = new DQMLauncherStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alipay.mobile.LAUNCHER_STATUS_CHANGED");
        LocalBroadcastManager.getInstance(AlipayApplication.getInstance().getApplicationContext()).registerReceiver(statusReceiver, intentFilter);
    }
}
