/*
 * Runnable that updates the home page's badge and then its views, in that order, on whatever
 * thread runs it.
 */
package com.alipay.mobile.socialwidget.ui;

final class SocialHomeInitTask implements Runnable {
    final SocialHomePage page;

    SocialHomeInitTask(SocialHomePage socialHomePage) {
        this.page = socialHomePage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.page.updateBadge();
        this.page.updateViews();
    }
}
