/*
 * A dynamic app variant that, after a successful download and install, sends a local broadcast
 * carrying its app id so listeners in the same process learn the new status; on failure it sends
 * nothing.
 */
package com.alipay.mobile.framework.service.ext.openplatform.apps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;

public class TinyApp
        extends DynamicApp {


    public TinyApp() {
        // Sets the tag used in this app's trace logs.
        logTag = "TinyApp";
    }

    @Override
    public void broadcastForApp(boolean isOk) {
        if(!isOk){ //下载失败
            return;
        }
        LoggerFactory.getTraceLogger().debug(logTag, "broadcastForTinyAppWeb: appid" + getAppId()+ "download and install ok!");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AlipayApplication.getInstance().getMicroApplicationContext().getApplicationContext());
        // Receivers must register for this exact action string and read the id from the app_id
        // extra.
        Intent intent = new Intent("com.alipay.mobile.android.h5app.installstatus");
        Bundle b = new Bundle();
        b.putString("app_id", getAppId());
        intent.putExtras(b);
        localBroadcastManager.sendBroadcast(intent);
    }
}
