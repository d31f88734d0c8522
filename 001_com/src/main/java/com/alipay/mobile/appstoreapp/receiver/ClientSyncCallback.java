/*
 * Receives pushed sync messages and moves their handling off the callback thread: each non-null
 * message is wrapped in a SyncMessageTask and queued on the owning ClientStartRunnable's
 * normal-priority executor, which later processes and acknowledges it.
 */
package com.alipay.mobile.appstoreapp.receiver;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

final class ClientSyncCallback implements ISyncCallback {
    final ClientStartRunnable clientStartRunnable;

    ClientSyncCallback(ClientStartRunnable clientStartRunnable) {
        this.clientStartRunnable = clientStartRunnable;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Null messages are dropped without logging or acknowledgement.
     */
    public final void onReceiveMessage(SyncMessage syncMessage) {
        if (syncMessage != null) {
            LogCatLog.d("ClientStartRunnable", "syncMessage onReceiveMessage" + syncMessage.biz);
            this.clientStartRunnable.executorNORMAL.execute(new SyncMessageTask(this, syncMessage));
        }
    }

    /**
     * Commands are accepted and discarded.
     */
    public final void onReceiveCommand(SyncCommand syncCommand) {
    }
}
