/*
 * Receives a broadcast and starts a new thread that passes it to the SDK's SMS receiver, so this
 * method returns at once.
 */
package com.alipay.mobile.security.thirdparty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsSafetyChecker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new SmsSafetyThread(this, context, intent).start();
    }
}
