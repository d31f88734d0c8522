package com.alipay.android.app.flybird.ui;

import com.alipay.android.app.util.LogUtils;

/**
 * Shows a network error with a button that ends the trade.
 */
final class NetErrorRunnable implements Runnable {
    final FlybirdWindowManager manager;
    final String message;
    final String resultInfo;

    NetErrorRunnable(FlybirdWindowManager manager, String message, String resultInfo) {
        this.manager = manager;
        this.message = message;
        this.resultInfo = resultInfo;
    }

    @Override
    public final void run() {
        LogUtils.record(4, "phonecashiermsp#flybird", "NetErrorRunnable", message + " " + resultInfo);
        if (manager.mainContainer == null)
            return;
        manager.mainContainer.dismissLoading();
        manager.mainContainer.showDialog("", message, ErrorDialogs.exitButton(manager));
    }
}
