/*
 * Records the wall-clock time at which the broadcast arrives as bootTime in the NewPedoMeter
 * preferences. A null context skips the write, and any throwable is silently dropped.
 */
package com.alipay.mobile.healthcommon.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            if (context != null) {
                // mode 4: MODE_MULTI_PROCESS
                SharedPreferences.Editor edit = context.getSharedPreferences("NewPedoMeter", 4).edit();
                edit.putLong("bootTime", currentTimeMillis);
                // apply commits in the background, so onReceive returns without waiting for the
                // disk write.
                edit.apply();
            }
        } catch (Throwable th) {
        }
    }
}
