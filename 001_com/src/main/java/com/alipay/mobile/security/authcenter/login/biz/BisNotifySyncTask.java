/*
 * Runnable that carries one BIS-NOTIFY message. When run, it passes the message and its callback's
 * SecuritySyncValve to the static SecuritySyncValve.syncBisNotify.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

final class BisNotifySyncTask implements Runnable {
    final BisNotifySyncCallback callback;
    final SyncMessage message;

    BisNotifySyncTask(BisNotifySyncCallback bisNotifySyncCallback, SyncMessage syncMessage) {
        this.callback = bisNotifySyncCallback;
        this.message = syncMessage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SecuritySyncValve.syncBisNotify(this.callback.syncValve, this.message);
    }
}
