/*
 * Binds the page's current cursor to the session list. The first run creates the cursor adapter,
 * sets it as both list adapter and scroll listener, and lets the image service optimize the list.
 * Later runs only swap in the new cursor.
 */
package com.alipay.mobile.socialwidget.ui;

import com.alipay.mobile.performance.mainlink.MainLinkRecorder;
import com.alipay.mobile.socialwidget.adapter.RecentSessionCursorAdapter;

final class UpdateSessionAdapterTask implements Runnable {
    final PrivateMsgSessionPage page;

    UpdateSessionAdapterTask(PrivateMsgSessionPage privateMsgSessionPage) {
        this.page = privateMsgSessionPage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.page.adapter == null) {
            this.page.adapter = new RecentSessionCursorAdapter(this.page, this.page.cursor, this.page.multimediaImageService);
            this.page.listView.setAdapter(this.page.adapter);
            // The main-link timing phase is ended and committed only when the adapter is first
            // created, so later refreshes record nothing.
            MainLinkRecorder.getInstance().endLinkRecordPhase("LINK_SOCIAL_DIRECTMESSAGE", "PHASE_SOCIAL_DIRECTMESSAGE");
            MainLinkRecorder.getInstance().commitLinkRecord("LINK_SOCIAL_DIRECTMESSAGE");
            this.page.listView.setOnScrollListener(this.page.adapter);
            this.page.multimediaImageService.optimizeView(this.page.listView, null);
        } else {
            this.page.adapter.changeCursor(this.page.cursor);
        }
        // An empty list (count 0) disables the title bar's generic button; a count of one or more
        // enables it again.
        if (this.page.adapter.getCount() == 0) {
            this.page.titleBar.getGenericButton().setEnabled(false);
        } else {
            this.page.titleBar.getGenericButton().setEnabled(true);
        }
        this.page.adapter.notifyDataSetChanged();
    }
}
