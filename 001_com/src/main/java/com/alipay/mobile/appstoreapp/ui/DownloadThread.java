/*
 * Background thread that starts the download of the detail activity's app. Half a second later it
 * posts an InstallStatusChecker on the activity's handler, which decides whether the page closes.
 */
package com.alipay.mobile.appstoreapp.ui;

import com.alipay.android.hackbyte.ClassVerifier;

final class DownloadThread extends Thread {
    final AppDetailActivity activity;

    private DownloadThread(AppDetailActivity paramAppDetailActivity) {
        this.activity = paramAppDetailActivity;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * The byte parameter is ignored, and this constructor only forwards to the private one.
     */
    DownloadThread(AppDetailActivity paramAppDetailActivity, byte paramByte) {
        this(paramAppDetailActivity);
    }

    @Override
    public final void run() {
        this.activity.app.downloadApp();
        this.activity.handler.postDelayed(new InstallStatusChecker(this), 500L);
    }
}
