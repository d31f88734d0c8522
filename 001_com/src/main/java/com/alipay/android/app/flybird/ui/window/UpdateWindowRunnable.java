package com.alipay.android.app.flybird.ui.window;

import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;

/**
 * A server frame for the settings: the wait ends and the page shows the frame's data.
 */
final class UpdateWindowRunnable implements Runnable {
    final FlybirdLocalViewActivityAdapter owner;
    final FlybirdWindowFrame frame;

    UpdateWindowRunnable(FlybirdLocalViewActivityAdapter adapter, FlybirdWindowFrame frame) {
        this.owner = adapter;
        this.frame = frame;
    }

    @Override
    public void run() {
        owner.dismissProgress();
        if (owner.currentPage != null) {
            owner.currentPage.updateViewData(frame);
        }
    }
}
