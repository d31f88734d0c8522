/*
 * Cancel listener for InsertAppActivity's dialog. Any cancel, such as a back press, logs a debug
 * trace and finishes the activity, so cancelling the dialog also abandons the insert flow.
 */
package com.alipay.mobile.appstoreapp.ui;

import android.content.DialogInterface;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

final class InsertAppCancelListener implements DialogInterface.OnCancelListener {
    final InsertAppActivity activity;

    InsertAppCancelListener(InsertAppActivity paramInsertAppActivity) {
        this.activity = paramInsertAppActivity;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface) {
        LoggerFactory.getTraceLogger().debug("InsertAppActivity", "onCancel");
        this.activity.finish();
    }
}
