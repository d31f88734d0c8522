package com.alipay.android.app.hardwarepay.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The dialog shown while a fingerprint or wearable confirms a payment. Its buttons report
 * 0 (cancel) or 2 (pay with password); the device's success reports 100.
 */
public class HardwarePayValidateDialog {

    public interface DialogButtonActionListener {
        void onButtonClick(int code);
    }

    public static final int CODE_CANCEL = 0;
    public static final int CODE_PASSWORD = 2;
    public static final int CODE_VERIFIED = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog dialog;
    private TextView messageView;
    private DialogButtonActionListener listener;
    private boolean finished;
    private boolean verified;

    public void showDialog(Activity activity, int type, String tip, DialogButtonActionListener listener) {
        this.listener = listener;
        messageView = new TextView(activity);
        messageView.setText(tip);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        messageView.setPadding(pad, pad, pad, pad);
        dialog = new AlertDialog.Builder(activity)
                .setView(messageView)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new ButtonListener(CODE_CANCEL))
                .setPositiveButton("Password", new ButtonListener(CODE_PASSWORD))
                .create();
        dialog.show();
    }

    private final class ButtonListener implements DialogInterface.OnClickListener {
        final int code;

        ButtonListener(int code) {
            this.code = code;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            finished = true;
            if (listener != null)
                listener.onButtonClick(code);
        }
    }

    /** The device confirmed the user. */
    public void onVerifySuccess() {
        verified = true;
    }

    /** The fingerprint device's answer: a match lets the payment go on (the listener hears 100). */
    public void onDeviceResult(boolean matched) {
        if (!matched) {
            onVerifyFailed();
            return;
        }
        onVerifySuccess();
        finished = true;
        if (listener != null)
            listener.onButtonClick(CODE_VERIFIED);
    }

    public void onVerifyFailed() {
        verified = false;
    }

    public boolean isVerified() {
        return verified;
    }

    public void onSuccessMessageShown() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public CharSequence getMessage() {
        return messageView == null ? null : messageView.getText();
    }

    public void updateMessage(final String message, int iconType, final int color) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messageView != null) {
                    messageView.setText(message);
                    messageView.setTextColor(color);
                }
            }
        });
    }

    public void dismissDelayed(int delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        }, delayMs);
    }
}
