package com.alipay.mobile.base.alivereport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 前后台切换时报活：回到前台记"foreground"，离开时记"background"
 */
public class AliveReportBroadCastReceiver extends BroadcastReceiver {
    static final String ACTION_FOREGROUND = "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND";
    static final String ACTION_USERLEAVEHINT = "com.alipay.mobile.framework.USERLEAVEHINT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_FOREGROUND.equals(action)) {
            LoggerFactory.getLogContext().notifyClientEvent("aliveReport", "foreground");
        } else if (ACTION_USERLEAVEHINT.equals(action)) {
            LoggerFactory.getLogContext().notifyClientEvent("aliveReport", "background");
        }
    }
}
