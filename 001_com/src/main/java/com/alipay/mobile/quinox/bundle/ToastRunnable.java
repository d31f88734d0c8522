/*
 * Shows a toast when run, using the stored context and a string id that is resolved against the
 * application's original resources.
 */
package com.alipay.mobile.quinox.bundle;

import android.content.Context;
import android.widget.Toast;

import com.alipay.mobile.quinox.LauncherApplication;

final class ToastRunnable implements Runnable {
    final Context context;
    final LauncherApplication application;
    final int stringId;
    final RetryHelper helper;

    ToastRunnable(RetryHelper retryHelper, Context context, LauncherApplication launcherApplication, int i) {
        this.helper = retryHelper;
        this.context = context;
        this.application = launcherApplication;
        this.stringId = i;
    }

    public final void run() {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.context, this.application.getOldResources().getString(this.stringId), 1).show();
    }
}
