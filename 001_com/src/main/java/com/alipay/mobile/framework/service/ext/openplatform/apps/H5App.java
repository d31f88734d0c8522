/*
 * H5 app variant: it sets its log tag and, only after a successful install, sends an in-process
 * local broadcast with action "com.alipay.mobile.android.h5app.installstatus" carrying the app id
 * under "app_id".
 */
package com.alipay.mobile.framework.service.ext.openplatform.apps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;

public class H5App extends DynamicApp{

	public H5App() {
        logTag = "H5App";
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
	}

	@Override
	public void broadcastForApp(boolean issuccess) {
		// Failed installs send nothing, so a receiver can treat any broadcast it gets as a
		// success.
		if (!issuccess) {
			return;
		}
        LoggerFactory.getTraceLogger().debug(logTag, "broadcastForH5Web: appid" + getAppId() + "download and install ok!");
        LocalBroadcastManager mLocalBroadcast = LocalBroadcastManager.getInstance(AlipayApplication.getInstance()
                .getMicroApplicationContext().getApplicationContext());
		Intent intent = new Intent("com.alipay.mobile.android.h5app.installstatus");
        Bundle bundle = new Bundle();
        bundle.putString("app_id", getAppId());
        intent.putExtras(bundle);
        mLocalBroadcast.sendBroadcast(intent);
	}

}
