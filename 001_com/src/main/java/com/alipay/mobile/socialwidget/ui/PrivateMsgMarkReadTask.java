package com.alipay.mobile.socialwidget.ui;

/**
 * Runs the page's mark-all-read work on the background executor; failures go to the default
 * uncaught exception handler.
 */
final class PrivateMsgMarkReadTask implements Runnable {
    final PrivateMsgSessionPage_ page;

    PrivateMsgMarkReadTask(PrivateMsgSessionPage_ privateMsgSessionPage_, String str, String str2) {
        this.page = privateMsgSessionPage_;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.page.doMarkAllRead();
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
