package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;

/**
 * Shows a toast frame: its text with the icon it names ("succ..." or "fail...").
 */
final class ToastRunnable implements Runnable {
    final FlybirdWindowManager manager;
    final String message;
    final String image;
    final FlybirdWindowFrame frame;

    ToastRunnable(FlybirdWindowManager manager, String message, String image, FlybirdWindowFrame frame) {
        this.manager = manager;
        this.message = message;
        this.image = image;
        this.frame = frame;
    }

    @Override
    public final void run() {
        if (manager.mainContainer != null)
            manager.mainContainer.showToast(image, message);
    }
}
