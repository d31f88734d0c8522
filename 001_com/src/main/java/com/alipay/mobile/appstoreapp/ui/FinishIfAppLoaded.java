/*
 * Closes the detail activity once its mApp field is set, and does nothing while mApp is still
 * null, so the page stays open.
 */
package com.alipay.mobile.appstoreapp.ui;

import com.alipay.android.hackbyte.ClassVerifier;

final class FinishIfAppLoaded implements Runnable {
    final AppDetailActivity activity;

    FinishIfAppLoaded(AppDetailActivity paramAppDetailActivity) {
        this.activity = paramAppDetailActivity;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        if (this.activity.mApp != null) {
            this.activity.finish();
        }
    }
}
