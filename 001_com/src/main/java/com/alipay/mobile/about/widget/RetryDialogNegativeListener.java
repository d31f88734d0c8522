/*
 * Handles taps on the retry dialog's cancel button. It calls the builder's negative listener with
 * BUTTON_NEGATIVE, then dismisses the dialog.
 */
package com.alipay.mobile.about.widget;

import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

final class RetryDialogNegativeListener implements OnClickListener {
    final UpdateRetryDialog.Builder builder;
    final UpdateRetryDialog dialog;

    RetryDialogNegativeListener(UpdateRetryDialog.Builder builder, UpdateRetryDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The callback runs first, so it acts while the dialog is still showing.
        builder.negativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        dialog.dismiss();
    }
}
