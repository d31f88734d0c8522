package com.alipay.mobile.socialwidget.ui;

import com.googlecode.androidannotations.api.BackgroundExecutor;

final class ClearAllSessionsTask extends BackgroundExecutor.Task {
    final PrivateMsgSessionPage_ page;

    ClearAllSessionsTask(PrivateMsgSessionPage_ privateMsgSessionPage_, String str, String str2) {
        super(str, 0, str2);
        this.page = privateMsgSessionPage_;
    }

    @Override // com.googlecode.androidannotations.api.BackgroundExecutor.Task
    public final void execute() {
        // Runs the page's message clearing off the UI thread. Errors go to the default uncaught
        // handler.
        try {
            this.page.doClearAllMessages();
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
