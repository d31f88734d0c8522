package com.alipay.mobile.commonui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The app's waiting dialog: a message with a spinner that can be hidden.
 */
public class APGenericProgressDialog extends ProgressDialog {
    private boolean progressVisible = true;

    public APGenericProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.progress).setVisibility(progressVisible ? View.VISIBLE : View.GONE);
    }

    public void setProgressVisiable(boolean visible) {
        progressVisible = visible;
        setIndeterminate(visible);
        setProgressStyle(STYLE_SPINNER);
    }
}
