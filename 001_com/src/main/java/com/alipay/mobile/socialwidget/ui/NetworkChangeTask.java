/*
 * Built from a SocialHomePage network-state observer. When run, it has that observer's page update
 * its title visibility.
 */
package com.alipay.mobile.socialwidget.ui;

final class NetworkChangeTask implements Runnable {
    final SocialHomePage.NetworkStateObserver observer;

    NetworkChangeTask(SocialHomePage.NetworkStateObserver networkStateObserver) {
        this.observer = networkStateObserver;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.observer.page.updateTitleVisibility();
    }
}
