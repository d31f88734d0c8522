package com.alipay.mobile.commonui.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's common Dialog.
 */
public class APDialog extends Dialog {

    public APDialog(Context context) {
        super(context);
    }

    public APDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected APDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
