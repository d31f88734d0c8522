package com.alipay.mobile.commonui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A notice dialog with a title, a message and up to two buttons; each button closes it and calls its listener.
 */
public class APNoticePopDialog extends AlertDialog {

    public interface OnClickPositiveListener {
        void onClick();
    }

    public interface OnClickNegativeListener {
        void onClick();
    }

    private OnClickPositiveListener positiveListener;
    private OnClickNegativeListener negativeListener;

    public APNoticePopDialog(Context context, String title, String message, String positiveText, String negativeText) {
        super(context);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setMessage(message);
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
            setButton(BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        negativeListener.onClick();
                    }
                }
            });
        }
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        this.negativeListener = listener;
    }
}
