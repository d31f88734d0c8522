/*
 * Acts on a message from the home page's SDK load callback. A positive what counts only when the
 * contact SDK reports loaded and the page is not yet marked loaded. Then it either initializes SDK
 * content, logging any Exception, when the page is not ready, or calls onSdkLoaded. A what of 0
 * refreshes the ad banner.
 */
package com.alipay.mobile.socialwidget.ui;

import android.os.Message;

import com.alipay.mobile.personalbase.service.SocialSdkLoadService;

final class SdkLoadCallbackTask implements Runnable {
    final Message message;
    final SocialHomePage.SdkLoadCallback callback;

    SdkLoadCallbackTask(SocialHomePage.SdkLoadCallback sdkLoadCallback, Message message) {
        this.callback = sdkLoadCallback;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.message.what > 0 && SocialSdkLoadService.getService().sdkLoadedState(SocialSdkLoadService.CONTACT_SDK_LOADED) && !this.callback.page.sdkLoaded) {
            if (!this.callback.page.sdkReady) {
                try {
                    this.callback.page.initSdkContent();
                    return;
                } catch (Exception e) {
                    this.callback.page.logger.error("SocialSdk_PersonalBase", e);
                    return;
                }
            }
            this.callback.page.onSdkLoaded();
            return;
        }
        // A negative what, or a positive what that failed the checks above, does nothing.
        if (this.message.what == 0) {
            this.callback.page.refreshAdBanner();
        }
    }
}
