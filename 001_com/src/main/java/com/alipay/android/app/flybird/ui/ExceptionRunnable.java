package com.alipay.android.app.flybird.ui;

import android.text.TextUtils;

import com.alipay.android.app.util.ResUtils;

/**
 * Shows an app error (its message, or the plain app-error text) with a button that ends the trade.
 */
final class ExceptionRunnable implements Runnable {
    final FlybirdWindowManager manager;
    final Throwable throwable;

    ExceptionRunnable(FlybirdWindowManager manager, Throwable throwable) {
        this.manager = manager;
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        if (manager.mainContainer == null)
            return;
        String message = throwable == null ? null : throwable.getMessage();
        if (TextUtils.isEmpty(message))
            message = manager.mainContainer.getActivity().getString(ResUtils.getStringId("mini_app_error"));
        manager.mainContainer.dismissLoading();
        manager.mainContainer.showDialog("", message, ErrorDialogs.exitButton(manager));
    }
}
