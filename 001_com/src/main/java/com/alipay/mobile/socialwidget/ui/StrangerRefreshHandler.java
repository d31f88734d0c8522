package com.alipay.mobile.socialwidget.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.RecentSessionDaoOp;
import com.alipay.mobile.socialwidget.adapter.RecentSessionCursorAdapter;

import java.lang.ref.WeakReference;

/**
 * Loads the strangers' sessions on its own looper and hands the cursor to the list on the UI
 * thread. Holds the page weakly; once it is gone, messages do nothing.
 */
final class StrangerRefreshHandler extends Handler {
    WeakReference<StrangerSessionPage> pageRef;

    StrangerRefreshHandler(Looper looper, StrangerSessionPage page) {
        super(looper);
        this.pageRef = new WeakReference<>(page);
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        final StrangerSessionPage page = pageRef == null ? null : pageRef.get();
        if (page == null) {
            return;
        }
        if (page.sessionDaoOp == null) {
            page.sessionDaoOp = UserIndependentCache.getCacheObj(RecentSessionDaoOp.class);
        }
        page.cursor = page.sessionDaoOp.loadStrangerSessionCursor();
        if (page.cursor == null) {
            return;
        }
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first load builds the adapter; later loads swap the cursor.
                if (page.adapter == null) {
                    page.adapter = new RecentSessionCursorAdapter(page, page.cursor, page.imageService);
                    page.listView.setAdapter(page.adapter);
                    page.listView.setOnScrollListener(page.adapter);
                } else {
                    page.adapter.changeCursor(page.cursor);
                }
                page.adapter.notifyDataSetChanged();
            }
        });
    }
}
