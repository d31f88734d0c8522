/*
 * A one-shot receiver that, on a launcher status change broadcast, reports how long a tracked
 * settings change took. It then clears all tracking state in DQMUtils and unregisters itself.
 */
package com.alipay.android.phone.businesscommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;

final class DQMLauncherStatusReceiver extends BroadcastReceiver {
    DQMLauncherStatusReceiver() {
        // never runs; only keeps a reference to ClassVerifier
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Logs one performance record with subtype DQM_SDK, the key as param1 and the elapsed
     * milliseconds as param3.
     */
    private static void sendPerformance(String key, long time) {
        Performance performance = new Performance();
        performance.setSubType("DQM_SDK");
        performance.setParam1(key);
        performance.setParam2("TIME");
        performance.setParam3(String.valueOf(time));
        LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
    }

    public final void onReceive(Context context, Intent intent) {
        // With reportedFlag set, the stored end time is used and the record goes under the
        // language key. Otherwise the time runs to now and is reported only for the two tracked
        // keys. Example: startTime 1000, a broadcast at 2500 and pageName equal to fontSizeKey
        // report 1500.
        if (DQMUtils.reportedFlag) {
            sendPerformance(DQMUtils.languageKey, DQMUtils.endTime - DQMUtils.startTime);
        } else if (TextUtils.equals(DQMUtils.pageName, DQMUtils.languageKey) || TextUtils.equals(DQMUtils.pageName, DQMUtils.fontSizeKey)) {
            sendPerformance(DQMUtils.pageName, System.currentTimeMillis() - DQMUtils.startTime);
        }
        DQMUtils.startTime = 0;
        DQMUtils.endTime = 0;
        DQMUtils.pageName = "";
        DQMUtils.reportedFlag = false;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(DQMUtils.statusReceiver);
        DQMUtils.statusReceiver = null;
    }
}
