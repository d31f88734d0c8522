/*
 * Receives a loaded app icon drawable and passes it, wrapped in IconLoadUiTask, to runOnUiThread
 * of the owning AppDetailActivity, so that the task runs on the main thread.
 */
package com.alipay.mobile.appstoreapp.ui;

import android.graphics.drawable.Drawable;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.service.ext.openplatform.AppIconLoadCallback;

final class AppDetailIconCallback implements AppIconLoadCallback {
    final AppDetailActivity activity;

    AppDetailIconCallback(AppDetailActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public final void onLoad(Drawable drawable) {
        activity.runOnUiThread(new IconLoadUiTask(this, drawable));
    }
}
