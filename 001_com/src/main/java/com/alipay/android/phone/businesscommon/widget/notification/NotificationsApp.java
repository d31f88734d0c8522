/*
 * Starts the notification setting screen as a micro-application. onCreate keeps the start bundle,
 * which getBundle returns, and onStart launches NotificationSettingActivity through the
 * micro-application context using the application's context. getEntryClassName returns null, and
 * the remaining callbacks do nothing.
 */
package com.alipay.android.phone.businesscommon.widget.notification;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ActivityApplication;

public class NotificationsApp extends ActivityApplication{
    /**
     * Start parameters saved by onCreate; null until onCreate runs.
     */
    private Bundle mBundle;

    public NotificationsApp() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    protected void onCreate(Bundle mBundle) {
        this.mBundle = mBundle;
    }

    @Override
    protected void onStart() {
        Intent intent = new Intent(AlipayApplication.getInstance().getApplicationContext(), NotificationSettingActivity.class);
        getMicroApplicationContext().startActivity(this,intent);
    }

    @Override
    public String getEntryClassName() {
        return null;
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onRestart(Bundle startParams) {
    }

    @Override
    protected void onDestroy(Bundle destroyParams) {
    }
}
