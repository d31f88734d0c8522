/*
 * Micro-application entry for the font-size setting. Each onStart launches FontSizeSettingActivity
 * through the micro-application context, and the bundle from onCreate is kept for getBundle. The
 * stop, destroy and restart hooks do nothing, and getEntryClassName returns null.
 */
package com.alipay.android.phone.businesscommon.fontsize;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ActivityApplication;

public class FontSizeApp extends ActivityApplication {
    private Bundle mBundle = null;

    protected void onCreate(Bundle paramBundle) {
        this.mBundle = paramBundle;
    }

    protected void onStart() {
        Intent intent = new Intent(AlipayApplication.getInstance().getApplicationContext(), FontSizeSettingActivity.class);
        getMicroApplicationContext().startActivity(this, intent);
    }

    protected void onStop() {
    }

    protected void onDestroy(Bundle paramBundle) {
    }

    protected void onRestart(Bundle paramBundle) {
    }

    public Bundle getBundle() {
        return this.mBundle;
    }

    public String getEntryClassName() {
        return null;
    }
}
