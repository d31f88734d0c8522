/*
 * Handler on a given Looper that, for every message whatever its contents, loads the recent
 * private-session cursor into the page. When a cursor comes back, it posts an
 * UpdateSessionAdapterTask to the UI thread. The page is held only weakly, so a page that has been
 * collected is skipped.
 */
package com.alipay.mobile.socialwidget.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.DiscussionRecentSessionDaoOp;

import java.lang.ref.WeakReference;

final class RecentSessionHandler extends Handler {
    WeakReference<PrivateMsgSessionPage> pageRef;

    public RecentSessionHandler(Looper looper, PrivateMsgSessionPage privateMsgSessionPage) {
        super(looper);
        this.pageRef = new WeakReference<>(privateMsgSessionPage);
    }

    // Loads the private session cursor and hands it to the UI thread
    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        if (this.pageRef == null || this.pageRef.get() == null) {
            return;
        }
        PrivateMsgSessionPage privateMsgSessionPage = this.pageRef.get();
        // Fetches the DAO from UserIndependentCache only on the first message and keeps it on the
        // page for later messages.
        if (privateMsgSessionPage.recentSessionDao == null) {
            privateMsgSessionPage.recentSessionDao = (DiscussionRecentSessionDaoOp) UserIndependentCache.getCacheObj(DiscussionRecentSessionDaoOp.class);
        }
        privateMsgSessionPage.cursor = privateMsgSessionPage.recentSessionDao.loadRecentPrivateCursor();
        // A null cursor leaves the adapter untouched, but the page's cursor field has already been
        // overwritten with null.
        if (privateMsgSessionPage.cursor != null) {
            privateMsgSessionPage.runOnUiThread(new UpdateSessionAdapterTask(privateMsgSessionPage));
        }
    }
}
