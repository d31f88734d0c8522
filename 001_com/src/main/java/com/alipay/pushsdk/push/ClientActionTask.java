/*
 * Runnable that runs ClientActionReceiver.handleClientAction with the stored context off the
 * caller's thread.
 */
package com.alipay.pushsdk.push;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;

/**
 * Threaded handling of clientAction
 */
final class ClientActionTask implements Runnable {
    final Context context;
    final ClientActionReceiver receiver;
    
    ClientActionTask(ClientActionReceiver paramClientActionReceiver, Context paramContext) {
        receiver = paramClientActionReceiver;
        context = paramContext;
    }
    
    public final void run() {
        try {
            ClientActionReceiver.handleClientAction(context);
            return;
        } catch (Exception localException) {
            // Only Exception is caught and logged here, so an Error still propagates out of run.
            LogUtil.printErr(localException);
        }
    }
}
