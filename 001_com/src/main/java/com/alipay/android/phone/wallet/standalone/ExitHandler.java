/*
 * Main-looper handler that terminates the process: on message 0x00100000 it logs, flushes the log
 * context, then kills its own pid. Every other message goes to default handling.
 */
package com.alipay.android.phone.wallet.standalone;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;

final class ExitHandler extends Handler {
    final MainThreadHolder owner;

    ExitHandler(MainThreadHolder owner, Looper mainLooper) {
        super(mainLooper);
        this.owner = owner;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0x00100000) {
            StandAloneLogger.getInstance().logDebug("Standalone_AT", "auto terminate self");
            // Flushed before the kill so pending log entries get a chance to be written.
            LoggerFactory.getLogContext().flush(true);
            // kill own process
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        super.handleMessage(msg);
    }
}
