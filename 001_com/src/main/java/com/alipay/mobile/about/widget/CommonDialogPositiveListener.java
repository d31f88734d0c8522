/*
 * Handles taps on the common update dialog's confirm button. It passes the tap to the builder's
 * positive listener with BUTTON_POSITIVE, then dismisses the dialog.
 */
package com.alipay.mobile.about.widget;

import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 正常按钮
 * 
 */
final class CommonDialogPositiveListener implements OnClickListener {
    final UpdateCommonDialog.Builder builder;
    final UpdateCommonDialog dialog;

    CommonDialogPositiveListener(UpdateCommonDialog.Builder builder, UpdateCommonDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read from the builder at tap time, and it runs before the dialog is
        // dismissed.
        builder.positiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }
}
