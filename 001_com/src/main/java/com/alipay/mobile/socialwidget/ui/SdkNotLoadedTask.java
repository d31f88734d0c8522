/*
 * If the page's SDK is not loaded, logs a debug message and only dismisses the loading dialog.
 * Otherwise it compensates lost data and then finishes cleanup, in that order.
 */
package com.alipay.mobile.socialwidget.ui;

final class SdkNotLoadedTask implements Runnable {
    final SocialHomePage page;

    SdkNotLoadedTask(SocialHomePage socialHomePage) {
        this.page = socialHomePage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!this.page.sdkLoaded) {
            this.page.logger.debug("SocialSdk_friendtab", "sdk未加载，暂不补偿");
            this.page.dismissLoadingDialog();
        } else {
            this.page.compensateLostData();
            this.page.finishCleanup();
        }
    }
}
