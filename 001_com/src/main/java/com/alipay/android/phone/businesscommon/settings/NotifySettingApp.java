/*
 * Micro-application entry that opens the notification settings screen. Each onStart launches
 * NewMsgNofifyActivity_ through the micro application context, and the other lifecycle callbacks
 * do nothing.
 */
package com.alipay.android.phone.businesscommon.settings;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ActivityApplication;

public class NotifySettingApp extends ActivityApplication {

    public NotifySettingApp() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
    }

    @Override
    protected void onStart() {
        // The generated subclass is started rather than NewMsgNofifyActivity, because only it
        // binds the views, calls initViews and moves the remote and refresh calls onto their
        // threads.
        final Intent intent =  new Intent(AlipayApplication.getInstance()
                .getApplicationContext(), NewMsgNofifyActivity_.class);
        getMicroApplicationContext().startActivity(this, intent);
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onDestroy(Bundle bundle) {

    }

    @Override
    protected void onRestart(Bundle bundle) {

    }

    @Override
    public String getEntryClassName() {
        return null;
    }

}
