package com.alipay.mobile.common.transport.monitor;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;

/**
 * Hands the network layer's performance records to the monitor log.
 */
public class MonitorLoggerUtils {

    public static void uploadPerfLog(Performance performance) {
        LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_NETWORK, performance);
    }
}
