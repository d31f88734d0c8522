package com.alipay.mobile.socialwidget.ui;

import com.googlecode.androidannotations.api.BackgroundExecutor;

final class LoadSessionDataTask extends BackgroundExecutor.Task {
    final PrivateMsgSessionPage_ page;

    /**
     * Task with id str, no delay and serial str2. It refreshes the page's list off the UI thread.
     */
    LoadSessionDataTask(PrivateMsgSessionPage_ privateMsgSessionPage_, String str, String str2) {
        super(str, 0, str2);
        this.page = privateMsgSessionPage_;
    }

    @Override // com.googlecode.androidannotations.api.BackgroundExecutor.Task
    public final void execute() {
        try {
            this.page.doRefreshList();
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
