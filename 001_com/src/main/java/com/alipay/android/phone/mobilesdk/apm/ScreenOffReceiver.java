package com.alipay.android.phone.mobilesdk.apm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off: the smoothness watch stops (a dark screen draws no frames).
 */
final class ScreenOffReceiver extends BroadcastReceiver {
    final APMAgentImpl agent;

    ScreenOffReceiver(APMAgentImpl agent) {
        this.agent = agent;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            agent.stopSmoothnessWatch();
        }
    }
}
