/*
 * Runnable queued by ClientSyncCallback that passes one sync message to
 * ClientStartRunnable.handleSyncData and, when that returns true, reports the message's user id,
 * biz and id as received through the sync service.
 */
package com.alipay.mobile.appstoreapp.receiver;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

final class SyncMessageTask implements Runnable {
    final ClientSyncCallback callback;
    final SyncMessage syncMessage;

    SyncMessageTask(ClientSyncCallback clientSyncCallback, SyncMessage syncMessage) {
        this.callback = clientSyncCallback;
        this.syncMessage = syncMessage;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        // Acknowledge the message only once it has been handled
        if (this.callback.clientStartRunnable.handleSyncData(this.syncMessage)) {
            // A false result leaves the message unreported.
            this.callback.clientStartRunnable.syncService.reportMsgReceived(this.syncMessage.userId, this.syncMessage.biz, this.syncMessage.id);
        }
    }
}
