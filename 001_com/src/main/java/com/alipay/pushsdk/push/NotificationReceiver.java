package com.alipay.pushsdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Registered by NotificationService while it runs: a network change is trigger "14".
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static volatile boolean isRegistered = false;
    private final NotificationService service;

    NotificationReceiver(NotificationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && !isInitialStickyBroadcast()) {
            service.runTrigger("14");
        }
    }
}
