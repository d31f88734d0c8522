package com.alipay.mobile.socialwidget.ui;

import android.database.Cursor;

import com.googlecode.androidannotations.api.BackgroundExecutor;

/**
 * Closes the given cursor through the page's closeCursors on a background executor.
 */
final class LoadSessionCursorTask extends BackgroundExecutor.Task {
    final Cursor cursor;
    final PrivateMsgSessionPage_ page;

    LoadSessionCursorTask(PrivateMsgSessionPage_ privateMsgSessionPage_, String str, String str2, Cursor cursor) {
        super(str, 0, str2);
        this.page = privateMsgSessionPage_;
        this.cursor = cursor;
    }

    @Override // com.googlecode.androidannotations.api.BackgroundExecutor.Task
    public final void execute() {
        // Errors go to the default uncaught handler so they are not lost inside the executor.
        try {
            this.page.closeCursors(this.cursor);
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
