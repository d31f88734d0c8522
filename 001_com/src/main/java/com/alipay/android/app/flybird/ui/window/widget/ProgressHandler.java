package com.alipay.android.app.flybird.ui.window.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The progress dialog's ticks: each second while it shows, the loop moves on.
 */
final class ProgressHandler extends Handler {
    final MiniProgressDialog dialog;

    ProgressHandler(MiniProgressDialog dialog, Looper looper) {
        super(looper);
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1)
            return;
        if (!dialog.isShowing()) {
            MiniProgressDialog.resetShowStartTime(dialog);
            return;
        }
        if (dialog.repeatFlag != -1)
            sendEmptyMessageDelayed(1, 1000);
    }
}
