package com.alipay.mobile.rome.pushservice.adapter.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app going to the foreground or background (framework broadcasts, registered by MetaInfo):
 * told to the push service through AppInfoRecvIntentService, off the main thread.
 */
public class AppActiveMsgReceiver extends BroadcastReceiver {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    public void onReceive(Context context, Intent intent) {
        EXECUTOR.execute(new ReceiveTask(this, context.getApplicationContext(), intent));
    }

    void doReceive(Context context, Intent intent) {
        Intent toPush = new Intent(intent.getAction());
        toPush.setClassName(context, "com.alipay.pushsdk.push.AppInfoRecvIntentService");
        context.startService(toPush);
    }
}
