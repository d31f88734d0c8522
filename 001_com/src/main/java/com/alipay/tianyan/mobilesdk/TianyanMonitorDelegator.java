package com.alipay.tianyan.mobilesdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Where the monitor's clients register their callbacks, each under its client type: going to the
 * back or front, the cyclical report, the process-alive report and the time tick. Each goes to
 * its dispatcher.
 */
public class TianyanMonitorDelegator {

    /** Called when the client goes to the back or comes to the front. */
    public interface ClientAutoEventDelegate {
        Object onMonitorBackground(String processName, Context monitorContext, String typeVar, long eventTime);

        Object onMonitorForeground(String processName, Context monitorContext, String typeVar, long eventTime);
    }

    /** Gives the client's values for the cyclical report. */
    public interface CyclicalReportDelegate {
        Bundle onCyclicalReport(String processName, Context monitorContext, long eventTime);
    }

    /** Gives the client's values for the process-alive report. */
    public interface ProcessAliveReportDelegate {
        Bundle onProcessAliveReport(String processName, Context monitorContext, long eventTime, boolean keepAlive);
    }

    /** Called on the monitor's time tick. */
    public interface TimeTickTriggerDelegate {
        Object onTimeTickTrigger(String processName, Context monitorContext, long timespan);
    }

    public static boolean putClientAutoEventDelegate(String clientType, ClientAutoEventDelegate delegate) {
        return ClientAutoEventDispatcher.putClientAutoEventDelegate(clientType, delegate);
    }

    public static boolean putCyclicalReportDelegate(String clientType, CyclicalReportDelegate delegate) {
        return CyclicalReportDispatcher.putCyclicalReportDelegate(clientType, delegate);
    }

    public static boolean putProcessAliveReportDelegate(boolean monitorInMainProcess, String clientType,
            ProcessAliveReportDelegate delegate) {
        return ProcessAliveReportDispatcher.putProcessAliveReportDelegate(monitorInMainProcess, clientType, delegate);
    }

    public static boolean putTimeTickTriggerDelegate(String clientType, TimeTickTriggerDelegate delegate) {
        return TimeTickTriggerDispatcher.putTimeTickTriggerDelegate(clientType, delegate);
    }
}
