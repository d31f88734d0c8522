/*
 * Runnable that passes the cursor it was given to the page's doCloseCursors. A Throwable from that
 * call goes to the default uncaught exception handler instead of leaving run.
 */
package com.alipay.mobile.socialwidget.ui;

import android.database.Cursor;


final class LoadSessionCursorTask implements Runnable {
    final Cursor cursor;
    final PrivateMsgSessionPage_ page;

    LoadSessionCursorTask(PrivateMsgSessionPage_ privateMsgSessionPage_, String str, String str2, Cursor cursor) {
        this.page = privateMsgSessionPage_;
        this.cursor = cursor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.page.doCloseCursors(this.cursor);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
