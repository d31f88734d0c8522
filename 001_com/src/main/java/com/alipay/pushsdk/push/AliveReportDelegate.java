/*
 * Supplies the alive-time data for a cyclical monitoring report. The callback ignores its report
 * name, context and time arguments and returns the bundle from
 * AliveReportUtils.getAliveTimeBundle().
 */
package com.alipay.pushsdk.push;

import android.content.Context;
import android.os.Bundle;

import com.alipay.pushsdk.push.alive.AliveReportUtils;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

/**
 * Provides the alive time report for tianyan's cyclical report
 */
final class AliveReportDelegate implements TianyanMonitorDelegator.CyclicalReportDelegate {
    final NotificationService service;
    
    AliveReportDelegate(
        NotificationService paramNotificationService) {
        service = paramNotificationService;
    }
    
    @Override
    public final Bundle onCyclicalReport(String paramString,
        Context paramContext, long paramLong) {
        // Called on each report cycle, and none of the arguments play a part in the result.
        return AliveReportUtils.getAliveTimeBundle();
    }
}
