package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;

/**
 * Shows again a frame whose view was built before (going back to it).
 */
final class ReloadViewRunnable implements Runnable {
    final FlybirdWindowManager manager;
    final FlybirdWindowFrame frame;

    ReloadViewRunnable(FlybirdWindowManager manager, FlybirdWindowFrame frame) {
        this.manager = manager;
        this.frame = frame;
    }

    @Override
    public final void run() {
        if (manager.mainContainer != null)
            manager.mainContainer.showContentView(frame.getView(), 0, frame);
    }
}
