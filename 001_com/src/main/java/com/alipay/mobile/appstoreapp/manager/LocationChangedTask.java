package com.alipay.mobile.appstoreapp.manager;

import android.content.Intent;

import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.framework.service.ext.openplatform.service.AppManageService;

/**
 * After the country of the location changed: the apps offered differ by region, so the market
 * stage is fetched again (the stage query carries the last location).
 */
final class LocationChangedTask implements Runnable {
    final LocationChangedReceiver receiver;
    final Intent intent;
    final AppManageService appManageService;

    LocationChangedTask(LocationChangedReceiver receiver, Intent intent, AppManageService appManageService) {
        this.receiver = receiver;
        this.intent = intent;
        this.appManageService = appManageService;
    }

    @Override
    public final void run() {
        boolean refreshed = appManageService.getRpcForTool(new String[] { "marketStage" });
        LogCatLog.d("LocationChangedReceiver", "country " + intent.getStringExtra("country") + ", marketStage refreshed: " + refreshed);
    }
}
