/*
 * Micro application that, on start, opens LanguageSettingActivity through the micro application
 * context. Any Bundle received in onCreate is passed along as intent extras.
 */
package com.alipay.android.phone.businesscommon.language;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ActivityApplication;

/**
 * Micro application that opens the language setting screen
 */
public class LanguageApp extends  ActivityApplication{

    private Bundle mBundle;

    public LanguageApp() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Kept so that onStart and getBundle can use the launch arguments; it may be null.
        mBundle = bundle;
    }


    @Override
    protected void onStart() {

        Intent intent = new Intent(AlipayApplication.getInstance().getApplicationContext(), LanguageSettingActivity.class);
        // Extras are copied only when a bundle was given, so a null bundle launches the activity
        // with no extras.
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }
        // The activity is started through the micro application context with this app passed in,
        // not through a plain Context.
        this.getMicroApplicationContext().startActivity(this, intent);
    }


    @Override
    protected void onStop() {


    }


    @Override
    protected void onRestart(Bundle bundle) {


    }


    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    protected void onDestroy(Bundle arg0) {
    }

    @Override
    public String getEntryClassName() {
       return null;
    }


}
