/*
 * Background step of the insert flow. It looks up AppManageService, fetches the app for the given
 * id from the server, and hands the result to AppLauncher on the UI thread. The hand-off happens
 * only while the activity is not finishing and is still the top activity; otherwise the fetched
 * app is dropped.
 */
package com.alipay.mobile.appstoreapp.ui;

import android.app.Activity;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;

final class InsertAppTask implements Runnable {
    final String appId;
    final InsertAppActivity activity;

    InsertAppTask(InsertAppActivity paramInsertAppActivity, String paramString) {
        this.activity = paramInsertAppActivity;
        this.appId = paramString;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        // Stored in the activity's field rather than a local, so the activity can see the same
        // service instance.
        this.activity.appManageService = ((AppManageService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AppManageService.class.getName()));
        // A null result is passed on unchanged, and AppLauncher then opens the update page instead
        // of launching.
        App localApp = this.activity.appManageService.getAppFromServer(this.appId);
        Activity localActivity = AlipayApplication.getInstance().getMicroApplicationContext().getTopActivity().get();
        if ((!this.activity.isFinishing()) && ((localActivity instanceof InsertAppActivity)))
            this.activity.runOnUiThread(new AppLauncher(this, localApp));
    }
}
