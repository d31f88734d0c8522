/*
 * Receives a broadcast and starts a new thread that runs the security checks, so this method
 * returns at once.
 */
package com.alipay.mobile.security.thirdparty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppSafetyChecker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new AppSafetyThread(this, context, intent).start();
    }
}
