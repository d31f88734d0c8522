/*
 * Ends the insert flow with a debug trace tagged "Exception" and finishes InsertAppActivity,
 * without launching anything or opening the update page.
 */
package com.alipay.mobile.appstoreapp.ui;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

final class InsertAppUiTask implements Runnable {
    final InsertAppActivity activity;

    InsertAppUiTask(InsertAppActivity paramInsertAppActivity) {
        this.activity = paramInsertAppActivity;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        LoggerFactory.getTraceLogger().debug("InsertAppActivity", "Exception");
        this.activity.finish();
    }
}
