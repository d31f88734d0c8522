/*
 * Receiver that makes ExternalStorageMonitor recompute both storage flags on every broadcast it is
 * registered for.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaMountReceiver extends BroadcastReceiver {
    public final void onReceive(Context context, Intent intent) {
        ExternalStorageMonitor.refreshStorageState();
    }
}
