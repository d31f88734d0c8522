/*
 * Runnable that asks the page to clear all of its messages. Any Throwable from that call goes to
 * the default uncaught exception handler for the current thread instead of leaving run.
 */
package com.alipay.mobile.socialwidget.ui;


final class ClearAllSessionsTask implements Runnable {
    final PrivateMsgSessionPage_ page;

    ClearAllSessionsTask(PrivateMsgSessionPage_ privateMsgSessionPage_, String str, String str2) {
        this.page = privateMsgSessionPage_;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.page.doClearAllMessages();
        } catch (Throwable throwable) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
    }
}
