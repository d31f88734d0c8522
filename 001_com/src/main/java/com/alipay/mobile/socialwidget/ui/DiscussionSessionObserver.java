package com.alipay.mobile.socialwidget.ui;

import android.net.Uri;

import com.alipay.mobile.personalbase.notification.DataContentObserver;

/**
 * Refreshes the discussion list on every change of the box sessions.
 */
final class DiscussionSessionObserver implements DataContentObserver {
    final DiscussionSessionPage page;

    DiscussionSessionObserver(DiscussionSessionPage page) {
        this.page = page;
    }

    @Override // com.alipay.mobile.personalbase.notification.DataContentObserver
    public final void onChanged(Uri uri, boolean isSelf, Object tag) {
        this.page.refreshList();
    }
}
