/*
 * Closes the push dialog on any click without running its confirm action, unlike the confirm
 * listener.
 */
package com.alipay.mobile.rome.pushservice.integration;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final PushDialogActivity activity;

    FinishClickListener(PushDialogActivity pushDialogActivity) {
        this.activity = pushDialogActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
