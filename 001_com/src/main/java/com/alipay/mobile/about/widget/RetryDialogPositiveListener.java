/*
 * Handles taps on the retry dialog's confirm button. It calls the builder's positive listener with
 * BUTTON_POSITIVE, then dismisses the dialog.
 */
package com.alipay.mobile.about.widget;

import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

final class RetryDialogPositiveListener implements OnClickListener {
    final UpdateRetryDialog.Builder builder;
    final UpdateRetryDialog dialog;

    RetryDialogPositiveListener(UpdateRetryDialog.Builder builder, UpdateRetryDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The listener is looked up on the builder at tap time and runs before dismiss.
        builder.positiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }
}
