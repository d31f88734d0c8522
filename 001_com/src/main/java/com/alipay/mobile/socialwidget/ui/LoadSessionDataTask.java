package com.alipay.mobile.socialwidget.ui;

final class LoadSessionDataTask implements Runnable {
    final PrivateMsgSessionPage_ page;

    /**
     * Refreshes the page's list off the UI thread (id str and serial str2 are not used).
     */
    LoadSessionDataTask(PrivateMsgSessionPage_ privateMsgSessionPage_, String str, String str2) {
        this.page = privateMsgSessionPage_;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.page.refreshList();
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
