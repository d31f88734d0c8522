/*
 * Shows a login confirmation view in an Android Dialog sized to fill the screen below the status
 * bar. The constructor builds the dialog and picks the content view. Show attaches the view,
 * displays the dialog, then routes cancel events to the caller's listener. dismiss hides the
 * dialog and removes that routing, and the showing flag makes a repeated dismiss do nothing.
 */
package com.taobao.android.ssologinwrapper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.taobao.android.ssologinwrapper.utils.Utils;

/**
 * dialog窗口
 */
public class SsoLoginConfirmDialog {

    Dialog dialog;

    private SsoLoginConfirmView contentView;

    private Context context;

    private int width;
    private int height;

    private boolean showing;

    OnCancelListener cancelListener;

    public SsoLoginConfirmDialog(Context context, SsoLoginConfirmView dContentView) {
        this.context = context.getApplicationContext();
        // The style id is looked up by name in the app's own package, and getIdentifier returns 0
        // when no such style exists.
        dialog = new Dialog(context,
                this.context.getResources().getIdentifier("SsoDialog", "style", this.context.getPackageName()));
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Home or an unknown key closes the dialog as a cancel. dismiss has already
                // cleared the dialog's cancel hook, so the caller's listener is called here
                // directly, and returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel(dialog);
                    }
                    return true;
                }
                return false;
            }

        });

        if (dContentView == null) {
            contentView = new SsoLoginConfirmView(this.context);
        } else {
            contentView = dContentView;
        }
        contentView.setPadding(0, 0, 0, 0);
        width = this.context.getResources().getDisplayMetrics().widthPixels;
        int statusBarHeight = Utils.getStatusBarHeight(context);
        // The status bar is taken off the height, so a 1920 px screen with a 72 px bar gives 1848.
        height = this.context.getResources().getDisplayMetrics().heightPixels - statusBarHeight;
    }

    /** <p>显示dialog</p> **/
    public void Show() {
        if (dialog == null || contentView == null) return;

        // If the view has no layout params of its own, it is given the full width by height.
        if (contentView.getLayoutParams() == null) {
            dialog.setContentView(contentView, new RelativeLayout.LayoutParams(width, height));
        } else {
            dialog.setContentView(contentView, contentView.getLayoutParams());
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // showing is set even when show threw, so a later dismiss still tries to close the dialog.
        showing = true;
        // The hook forwards the first cancel and then removes itself, so a later cancel does not
        // reach the listener again.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
                SsoLoginConfirmDialog.this.dialog.setOnCancelListener(null);
            }
        });
    }


    /** 隐藏dialog**/
    public void dismiss() {
        if (dialog != null && showing) {
            dialog.setOnCancelListener(null);
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
            showing = false;
        }
    }

    public SsoLoginConfirmView getContentView() {
        return contentView;
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        // Passing null also detaches the dialog's hook. A non-null listener is only read when a
        // cancel happens, so it can be set before or after Show.
        if (cancelListener == null && dialog != null) {
            dialog.setOnCancelListener(null);
        }
    }

}
