package com.alipay.android.app.flybird.ui.window.specific.samsungpay;

/**
 * Turns the loading ring one step every 30 ms while the screen is loading.
 */
final class LoadingProgressRunnable implements Runnable {
    final SamsungPaySpecificActivity activity;

    LoadingProgressRunnable(SamsungPaySpecificActivity owner) {
        activity = owner;
    }

    @Override
    public final void run() {
        if (!activity.loading || activity.handler == null)
            return;
        activity.progressBar.setProgress(activity.progressBar.getProgress() + 1);
        activity.handler.postDelayed(this, 30L);
    }
}
