package com.alipay.mobile.antui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A notice dialog: title, message, a positive and a negative button; the positive one calls its listener.
 * When backDismiss is false the back key doesn't close it.
 */
public class AUNoticeDialog extends AlertDialog {

    public interface OnClickPositiveListener {
        void onClick();
    }

    private OnClickPositiveListener positiveListener;

    public AUNoticeDialog(Context context, String title, String message, String positiveText, String negativeText,
                          boolean backDismiss) {
        super(context);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setMessage(message);
        setCancelable(backDismiss);
        if (!TextUtils.isEmpty(positiveText)) {
            setButton(BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) {
                        positiveListener.onClick();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeText)) {
            setButton(BUTTON_NEGATIVE, negativeText, (DialogInterface.OnClickListener) null);
        }
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        this.positiveListener = listener;
    }
}
