package com.alipay.mobile.personalbase.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alipay.mobile.framework.app.ui.BaseActivity;

/**
 * The base of the social pages.
 */
public class SocialBaseActivity extends BaseActivity {

    /**
     * Shows a two-button dialog; a null text leaves its button out. Cancelling it (the negative button
     * without a listener, back key, or a touch outside when allowed) is reported to cancelListener.
     */
    public void alert(String title, String msg, String positive, DialogInterface.OnClickListener positiveListener,
                      String negative, DialogInterface.OnClickListener negativeListener,
                      Boolean isCanceledOnTouchOutside, Boolean cancelable,
                      DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(msg);
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (negative != null) {
            // A negative button with no listener of its own cancels, so cancelListener hears it.
            builder.setNegativeButton(negative, negativeListener != null ? negativeListener
                    : new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }
        builder.setCancelable(cancelable == null || cancelable);
        builder.setOnCancelListener(cancelListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside != null && isCanceledOnTouchOutside);
        dialog.show();
    }
}
