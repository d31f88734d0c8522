/*
 * Broadcast receiver that, for any intent received while StartupConstants.mStartupFlag is set,
 * clears the stored startup-timing preferences through LaunchUtil.cancelStartupTimeCounting.
 */
package com.alipay.mobile.quinox.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        if (StartupConstants.mStartupFlag) {
            LaunchUtil.cancelStartupTimeCounting(context);
        }
    }
}
