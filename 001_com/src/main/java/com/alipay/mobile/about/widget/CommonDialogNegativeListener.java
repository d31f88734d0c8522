/*
 * Handles taps on the common update dialog's cancel button. It passes the tap to the builder's
 * negative listener with BUTTON_NEGATIVE, then dismisses the dialog.
 */
package com.alipay.mobile.about.widget;

import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 取消按钮
 * 
 */
final class CommonDialogNegativeListener implements OnClickListener {
    final UpdateCommonDialog.Builder builder;
    final UpdateCommonDialog dialog;
    
    CommonDialogNegativeListener(UpdateCommonDialog.Builder builder, UpdateCommonDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View view) {
        // The callback runs before dismiss, so it still sees the dialog as showing.
        builder.negativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        dialog.dismiss();
    }
}
