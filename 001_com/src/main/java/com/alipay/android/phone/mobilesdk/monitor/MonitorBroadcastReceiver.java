/*
 * Broadcast receiver that forwards every intent it receives to the static
 * MonitorContextImpl.handleBroadcast.
 */
package com.alipay.android.phone.mobilesdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MonitorBroadcastReceiver extends BroadcastReceiver {
    final MonitorContextImpl monitorContext;
    MonitorBroadcastReceiver(MonitorContextImpl monitorContext) {
        this.monitorContext = monitorContext;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The routing is the same as MonitorBroadcastListener: only the intent is passed on,
        // without the Context.
        MonitorContextImpl.handleBroadcast(intent);
    }
}
