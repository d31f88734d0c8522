package com.alipay.mobile.socialwidget.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.mobile.performance.mainlink.MainLinkRecorder;
import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.DiscussionRecentSessionDaoOp;
import com.alipay.mobile.socialwidget.adapter.RecentSessionCursorAdapter;

import java.lang.ref.WeakReference;

/**
 * Loads the discussion sessions on its own looper and hands the cursor to the list on the UI
 * thread. Holds the page weakly; once it is gone, messages do nothing.
 */
final class DiscussionRefreshHandler extends Handler {
    WeakReference<DiscussionSessionPage> pageRef;

    DiscussionRefreshHandler(Looper looper, DiscussionSessionPage page) {
        super(looper);
        this.pageRef = new WeakReference<>(page);
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        final DiscussionSessionPage page = pageRef == null ? null : pageRef.get();
        if (page == null) {
            return;
        }
        if (page.recentSessionDao == null) {
            page.recentSessionDao = UserIndependentCache.getCacheObj(DiscussionRecentSessionDaoOp.class);
        }
        page.cursor = page.recentSessionDao.loadRecentDiscussionCursor();
        if (page.cursor == null) {
            return;
        }
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first load builds the adapter and closes the link record; later loads swap the cursor.
                if (page.adapter == null) {
                    page.adapter = new RecentSessionCursorAdapter(page, page.cursor, page.multimediaImageService);
                    page.listView.setAdapter(page.adapter);
                    MainLinkRecorder.getInstance().endLinkRecordPhase("LINK_SOCIAL_CHATROOMLIST", "PHASE_SOCIAL_CHATROOMLIST");
                    MainLinkRecorder.getInstance().commitLinkRecord("LINK_SOCIAL_CHATROOMLIST");
                    page.listView.setOnScrollListener(page.adapter);
                    page.multimediaImageService.optimizeView(page.listView, null);
                } else {
                    page.adapter.changeCursor(page.cursor);
                }
                page.adapter.notifyDataSetChanged();
            }
        });
    }
}
