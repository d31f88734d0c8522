package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;

/**
 * After a page is on screen: the loading of the page before goes, unless the frame keeps it.
 */
final class AfterRenderRunnable implements Runnable {
    final FlybirdWindowManager manager;
    final FlybirdWindowFrame frame;

    AfterRenderRunnable(FlybirdWindowManager manager, FlybirdWindowFrame frame) {
        this.manager = manager;
        this.frame = frame;
    }

    @Override
    public final void run() {
        FlybirdFrameStack.onWindowShown();
        if (!frame.isKeepPrePageLoading() && manager.mainContainer != null)
            manager.mainContainer.dismissLoading();
    }
}
