/*
 * Content observer that refreshes the page's list on every change notification, whatever the URI,
 * isSelf flag or tag. The constructor taking a byte ignores it and delegates to the private one.
 */
package com.alipay.mobile.socialwidget.ui;

import android.net.Uri;

import com.alipay.mobile.personalbase.notification.DataContentObserver;

final class SessionDataObserver implements DataContentObserver {
    final PrivateMsgSessionPage page;

    SessionDataObserver(PrivateMsgSessionPage privateMsgSessionPage, byte b) {
        this(privateMsgSessionPage);
    }

    private SessionDataObserver(PrivateMsgSessionPage privateMsgSessionPage) {
        this.page = privateMsgSessionPage;
    }

    @Override // com.alipay.mobile.personalbase.notification.DataContentObserver
    public final void onChanged(Uri uri, boolean isSelf, Object tag) {
        this.page.refreshList();
    }
}
