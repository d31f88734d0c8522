/*
 * Closes the push dialog after first running its confirm action; confirm is always called before
 * finish on every click.
 */
package com.alipay.mobile.rome.pushservice.integration;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final PushDialogActivity activity;

    ConfirmClickListener(PushDialogActivity pushDialogActivity) {
        this.activity = pushDialogActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.confirm();
        this.activity.finish();
    }
}
