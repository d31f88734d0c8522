package com.alipay.pushsdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.util.log.LogUtil;

/**
 * Client actions for the push process: "<pkg>.push.action.CHECK" shows delayed messages that are
 * due, "<pkg>.push.action.TRIGGER" (extra "trigger") runs a trigger against the link.
 */
public class ClientActionReceiver extends BroadcastReceiver {
    public static final String TAG = LogUtil.makeLogTag(ClientActionReceiver.class);
    /** Delayed messages due within this many seconds get their own alarm. */
    public static long checkIntervalSeconds = 15 * 60;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.endsWith(".push.action.CHECK")) {
            new Thread(new ClientActionTask(this, context.getApplicationContext())).start();
        } else if (action.endsWith(".push.action.TRIGGER")) {
            new Thread(new ClientTriggerTask(this, intent.getStringExtra("trigger"))).start();
        }
    }

    static void handleClientAction(Context context) {
        DelayedPushMessageManager manager = DelayedPushMessageManager.getInstance(context);
        if (!manager.isEmpty()) {
            manager.tryTriggerNotify();
        }
    }
}
