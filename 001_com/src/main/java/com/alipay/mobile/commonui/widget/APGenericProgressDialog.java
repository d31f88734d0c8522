package com.alipay.mobile.commonui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's waiting dialog: a message with a spinner that can be hidden.
 */
public class APGenericProgressDialog extends ProgressDialog {

    public APGenericProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void setProgressVisiable(boolean visible) {
        setIndeterminate(visible);
        setProgressStyle(STYLE_SPINNER);
    }
}
