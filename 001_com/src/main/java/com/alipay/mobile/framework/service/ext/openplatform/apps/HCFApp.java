/*
 * HCF app variant: it sets its log tag and sends an in-process local broadcast with action
 * "com.alipay.mobile.android.hcfapp.installstatus" after every install attempt, successful or not.
 */
package com.alipay.mobile.framework.service.ext.openplatform.apps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;

public class HCFApp extends DynamicApp{

	public HCFApp() {
        logTag = "HCFApp";
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
	}

	@Override
	public void broadcastForApp(boolean issuccess) {
        LoggerFactory.getTraceLogger().debug(logTag, "broadcastForHCFApp: appid" + getAppId() + "download and install isSuccess =" +issuccess);
        LocalBroadcastManager mLocalBroadcast = LocalBroadcastManager.getInstance(AlipayApplication.getInstance().getMicroApplicationContext().getApplicationContext());
		Intent intent = new Intent("com.alipay.mobile.android.hcfapp.installstatus");
        Bundle bundle = new Bundle();
        bundle.putString("app_id", getAppId());
        // Because failures are broadcast too, receivers must read "appInstallResult" next to
        // "app_id" rather than take the broadcast itself as success.
        bundle.putBoolean("appInstallResult", issuccess);
        intent.putExtras(bundle);
        mLocalBroadcast.sendBroadcast(intent);
	}

}
