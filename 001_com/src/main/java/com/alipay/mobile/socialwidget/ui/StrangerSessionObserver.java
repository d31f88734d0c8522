package com.alipay.mobile.socialwidget.ui;

import android.net.Uri;

import com.alipay.mobile.personalbase.notification.DataContentObserver;

/**
 * Refreshes the stranger list on every change of the tables it watches.
 */
final class StrangerSessionObserver implements DataContentObserver {
    final StrangerSessionPage page;

    StrangerSessionObserver(StrangerSessionPage page) {
        this.page = page;
    }

    @Override // com.alipay.mobile.personalbase.notification.DataContentObserver
    public final void onChanged(Uri uri, boolean isSelf, Object tag) {
        this.page.requestRefresh();
    }
}
