/*
 * Announces that the app has gone to the background by sending the ACTIVITY_ALL_STOPPED local
 * broadcast, which only reaches receivers in this process.
 */
package com.alipay.mobile.core.impl;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * 所有activity stop之后的回调
 */
public class ActivityAllStoppedCallback {
    
    public ActivityAllStoppedCallback(){
    }
    
    public void onBackground() {
        try {
            // Any throwable from getting the context or sending is logged as a warning and not
            // rethrown.
            LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).sendBroadcast(new Intent("com.alipay.mobile.framework.ACTIVITY_ALL_STOPPED"));
        } catch (Throwable e) {
            TraceLogger.w("ActivityAllStoppedCallback", e);
        }
    }
    
}
