package com.alipay.mobile.socialwidget.ui;

import android.database.Cursor;

/**
 * Closes the discussion page's cursors on the background executor through the page's own
 * closeCursors.
 */
final class CloseCursorsTask implements Runnable {
    final DiscussionSessionPage_ page;
    final Cursor cursor;

    CloseCursorsTask(DiscussionSessionPage_ page, String id, String serial, Cursor cursor) {
        this.page = page;
        this.cursor = cursor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            DiscussionSessionPage_.runSuperCloseCursors(page, cursor);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
