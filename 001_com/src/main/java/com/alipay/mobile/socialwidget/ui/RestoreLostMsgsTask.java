/*
 * Asks the page's chat service to restore lost messages, then dismisses the loading dialog. If the
 * restore throws, the dialog is never dismissed.
 */
package com.alipay.mobile.socialwidget.ui;

final class RestoreLostMsgsTask implements Runnable {
    final SocialHomePage page;

    RestoreLostMsgsTask(SocialHomePage socialHomePage) {
        this.page = socialHomePage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.page.getChatService().restoreLostMsgs();
        this.page.dismissLoadingDialog();
    }
}
