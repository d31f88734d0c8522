/*
 * Runs on the UI thread after InsertAppTask has fetched an app from the server. It closes the
 * insert activity, then either starts the fetched app by its id with the activity's extras, or
 * opens the update page when no app came back.
 */
package com.alipay.mobile.appstoreapp.ui;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;

final class AppLauncher implements Runnable {
    final App app;
    final InsertAppTask task;

    AppLauncher(InsertAppTask paramInsertAppTask, App paramApp) {
        this.task = paramInsertAppTask;
        this.app = paramApp;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        LoggerFactory.getTraceLogger().debug("InsertAppActivity", "authAndLaunch");
        // The activity is finished first on both branches, before the launch or the update page.
        this.task.activity.finish();
        // A null app starts nothing and opens the update page instead.
        if (this.app != null) {
            // The first argument is passed as null, and the activity's extras go to the launched
            // app unchanged.
            AlipayApplication.getInstance().getMicroApplicationContext().startApp(null, this.app.getAppId(), this.task.activity.extras);
            return;
        }
        InsertAppActivity.startUpdatePage();
    }
}
