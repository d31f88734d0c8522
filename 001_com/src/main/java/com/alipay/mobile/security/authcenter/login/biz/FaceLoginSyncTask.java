/*
 * Runnable that holds one face-login message. When run, it hands the message to syncFaceLogin on
 * the SecuritySyncValve held by its callback.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

final class FaceLoginSyncTask implements Runnable {
    final FaceLoginSyncCallback callback;
    final SyncMessage message;

    FaceLoginSyncTask(FaceLoginSyncCallback callback, SyncMessage message) {
        this.callback = callback;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.callback.syncValve.syncFaceLogin(this.message);
    }
}
