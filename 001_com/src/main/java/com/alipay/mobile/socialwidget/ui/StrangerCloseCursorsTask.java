package com.alipay.mobile.socialwidget.ui;

import android.database.Cursor;

/**
 * Closes the stranger page's cursors on the background executor through the page's own
 * closeCursors.
 */
final class StrangerCloseCursorsTask implements Runnable {
    final StrangerSessionPage_ page;
    final Cursor cursor;

    StrangerCloseCursorsTask(StrangerSessionPage_ page, String id, String serial, Cursor cursor) {
        this.page = page;
        this.cursor = cursor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            page.doCloseCursors(cursor);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
