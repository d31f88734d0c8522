/*
 * Resets all step storage when the user changes. It clears the main-process, multi-process and
 * process-private stores, then sends the clear command with the intent's action. A null intent
 * throws at the action lookup after the stores are cleared, and that failure, like any other, is
 * only logged.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;

final class UserChangeResetRunnable implements Runnable {
    final Context context;
    final Intent intent;
    final APStepUploadReceiver receiver;

    UserChangeResetRunnable(APStepUploadReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        try {
            MainProcessSpUtils.clearAll(this.context);
            MultiProcessSpUtils.clearAll(this.context);
            APProcessPrivateSP.clearAll(this.context);
            APStepUploadReceiver.sendClearCommand(this.context, this.intent.getAction());
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", e);
        }

    }
}
