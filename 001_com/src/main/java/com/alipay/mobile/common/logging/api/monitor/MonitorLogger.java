package com.alipay.mobile.common.logging.api.monitor;

import java.util.Map;

/**
 * Monitor log: crashes, exceptions, performance, footprints, apm, business reports, battery and
 * data flow records.
 */
public interface MonitorLogger {

    void crash(Throwable exception, String module);

    void crash(ExceptionID exceptionId, Throwable exception, String module);

    void exception(ExceptionID exceptionId, Throwable exception);

    void exception(Throwable exception, String exceptionMessage, Map<String, String> exceptionExtras);

    void performance(PerformanceID performanceId, Performance performance);

    void performance(PerformanceID performanceId, Performance performance, Map<String, String> performanceExtras);

    void footprint(String appId, String appVersion, String userId, String deviceId, String processName,
            Map<String, String> exceptionExtras);

    void apm(String packageName, String action, Throwable cause, Map<String, String> bizExtras);

    void setUploadSize(String appId, int dataFlowSize);

    void mtBizReport(String appId, String msgPoint, String msgSource, Map<String, String> exceptionExtras);

    void keyBizTrace(String bizID, String bizType, String bizContent, Map<String, String> exceptionExtras);

    void battery(BatteryModel batteryModel);

    void dataflow(DataflowModel dataflowModel);
}
