package com.alipay.android.launcher.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.launcher.guide.GuideAliveLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 点击启动慢通知：打开自启动权限引导
 */
public class StartupSlowClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean started = LocalNotificationHelper.startStartupSlowGuide();
        LoggerFactory.getTraceLogger().info(LocalNotificationHelper.TAG, "StartupSlowClick: guide started=" + started);
        new GuideAliveLogger(LocalNotificationHelper.TAG + "Click").addParam("started", String.valueOf(started)).commit();
    }
}
