/*
 * Launches the request service as a one-shot micro application. The bundle from creation is stored
 * and used when the app starts, a restart uses its own fresh bundle, and every launch attempt ends
 * by destroying the app.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.barcode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestService;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.quinox.utils.TraceLogger;

public class DynamicReleaseApp extends ActivityApplication {

    public static final String APP_ID = "21000001";
    /**
     * Holds the creation bundle until onStart; it may be null, in which case the intent carries no
     * extras.
     */
    private Bundle savedBundle;

    @Override
    protected void onCreate(Bundle bundle) {
        savedBundle = bundle;
    }

    @Override
    protected void onStart() {
        startRequestService(savedBundle);
    }

    @Override
    protected void onRestart(Bundle bundle) {
        startRequestService(bundle);
    }

    @Override
    protected void onDestroy(Bundle arg0) {

    }


    /**
     * start request service, then destroy this app
     * @param bundle extras passed to the service
     */
    private void startRequestService(Bundle bundle) {
        Context context = getMicroApplicationContext().getApplicationContext();
        Intent intent = new Intent("action.dynamic.release.barcode");
        intent.setComponent(new ComponentName(context, DynamicReleaseRequestService.class));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        try {
            context.startService(intent);
        } catch (Throwable e) {
            TraceLogger.e("DynamicRelease", e);
        } finally {
            // Runs in finally, so the app is destroyed whether startService succeeds or throws; a
            // failure is only logged.
            destroy(null);
        }
    }

    @Override
    protected void onStop() {

    }

    @Override
    public String getEntryClassName() {
        return null;
    }
}
