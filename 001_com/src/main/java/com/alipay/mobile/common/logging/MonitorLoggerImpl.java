package com.alipay.mobile.common.logging;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.logging.util.LoggingUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the monitor records, one category each: crash/exception ("e"), performance ("D-MM"),
 * footprint ("D-FP"), apm ("D-APM"), mtBizReport ("D-BR"), keybiztrace ("D-KB"), battery
 * ("D-BA") and dataflow ("D-DF"). Every record starts with time, product, version, client, user
 * and process, and ends with "$$".
 */
public class MonitorLoggerImpl implements MonitorLogger {

    private final LogContextImpl logContext;

    public MonitorLoggerImpl(LogContextImpl logContext) {
        this.logContext = logContext;
    }

    private static StringBuilder head(LogContextImpl logContext, String kind) {
        StringBuilder sb = new StringBuilder(kind);
        LoggingUtil.appendParam(sb, LoggingUtil.getNowTime());
        LoggingUtil.appendParam(sb, logContext.getProductId());
        LoggingUtil.appendParam(sb, logContext.getProductVersion());
        LoggingUtil.appendParam(sb, logContext.getClientId());
        LoggingUtil.appendParam(sb, logContext.getUserId());
        LoggingUtil.appendParam(sb, LoggerFactory.getProcessInfo().getProcessAlias());
        return sb;
    }

    private static Map<String, String> merge(Map<String, String> first, Map<String, String> second) {
        Map<String, String> map = new HashMap<String, String>();
        if (first != null) {
            map.putAll(first);
        }
        if (second != null) {
            map.putAll(second);
        }
        return map;
    }

    /** One "e" record: kind, appID, view, thread, message, stack, ext. */
    static void writeException(LogContextImpl logContext, String category, String kind, Throwable throwable,
            String message, Map<String, String> ext) {
        StringBuilder sb = head(logContext, "e");
        LoggingUtil.appendParam(sb, kind);
        LoggingUtil.appendParam(sb, logContext.getStorageParam("appID"));
        LoggingUtil.appendParam(sb, logContext.getContextParam("viewID"));
        LoggingUtil.appendParam(sb, Thread.currentThread().getName());
        LoggingUtil.appendParam(sb, message);
        LoggingUtil.appendParam(sb, throwable == null ? null : LoggingUtil.throwableToString(throwable));
        LoggingUtil.appendExtParam(sb, ext);
        sb.append("$$");
        logContext.appendLog(category, sb.toString());
    }

    @Override
    public void crash(Throwable exception, String module) {
        writeException(logContext, LogCategory.CATEGORY_CRASH, module, exception, null, null);
    }

    @Override
    public void crash(ExceptionID exceptionId, Throwable exception, String module) {
        writeException(logContext, LogCategory.CATEGORY_CRASH, exceptionId == null ? module : exceptionId.getDes(),
                exception, module, null);
    }

    @Override
    public void exception(ExceptionID exceptionId, Throwable exception) {
        writeException(logContext, LogCategory.CATEGORY_EXCEPTION, exceptionId == null ? null : exceptionId.getDes(),
                exception, null, null);
    }

    @Override
    public void exception(Throwable exception, String exceptionMessage, Map<String, String> exceptionExtras) {
        writeException(logContext, LogCategory.CATEGORY_EXCEPTION, ExceptionID.MONITORPOINT_CLIENTSERR.getDes(),
                exception, exceptionMessage, exceptionExtras);
    }

    @Override
    public void performance(PerformanceID performanceId, Performance performance) {
        performance(performanceId, performance, null);
    }

    @Override
    public void performance(PerformanceID performanceId, Performance performance,
            Map<String, String> performanceExtras) {
        if (performance == null) {
            return;
        }
        StringBuilder sb = head(logContext, "D-MM");
        LoggingUtil.appendParam(sb, performanceId == null ? null : performanceId.getDes());
        LoggingUtil.appendParam(sb, performance.getSubType());
        LoggingUtil.appendParam(sb, performance.getParam1());
        LoggingUtil.appendParam(sb, performance.getParam2());
        LoggingUtil.appendParam(sb, performance.getParam3());
        LoggingUtil.appendParam(sb, logContext.getStorageParam("appID"));
        LoggingUtil.appendExtParam(sb, merge(performance.getExtPramas(), performanceExtras));
        sb.append("$$");
        logContext.appendLog(LogCategory.CATEGORY_PERFORMANCE, sb.toString());
    }

    @Override
    public void footprint(String appId, String appVersion, String userId, String deviceId, String processName,
            Map<String, String> exceptionExtras) {
        StringBuilder sb = head(logContext, "D-FP");
        LoggingUtil.appendParam(sb, appId);
        LoggingUtil.appendParam(sb, appVersion);
        LoggingUtil.appendParam(sb, userId);
        LoggingUtil.appendParam(sb, deviceId);
        LoggingUtil.appendParam(sb, processName);
        LoggingUtil.appendExtParam(sb, exceptionExtras);
        sb.append("$$");
        logContext.appendLog(LogCategory.CATEGORY_FOOTPRINT, sb.toString());
    }

    @Override
    public void apm(String packageName, String action, Throwable cause, Map<String, String> bizExtras) {
        StringBuilder sb = head(logContext, "D-APM");
        LoggingUtil.appendParam(sb, packageName);
        LoggingUtil.appendParam(sb, action);
        LoggingUtil.appendParam(sb, cause == null ? null : LoggingUtil.throwableToString(cause));
        LoggingUtil.appendExtParam(sb, bizExtras);
        sb.append("$$");
        logContext.appendLog(LogCategory.CATEGORY_APM, sb.toString());
    }

    /** The bytes an app sent: a dataflow record of that app. */
    @Override
    public void setUploadSize(String appId, int dataFlowSize) {
        DataflowModel model = DataflowModel.obtain(null, null, dataFlowSize, 0, "uploadSize");
        model.bizId = appId;
        dataflow(model);
    }

    @Override
    public void mtBizReport(String appId, String msgPoint, String msgSource, Map<String, String> exceptionExtras) {
        StringBuilder sb = head(logContext, "D-BR");
        LoggingUtil.appendParam(sb, appId);
        LoggingUtil.appendParam(sb, msgPoint);
        LoggingUtil.appendParam(sb, msgSource);
        LoggingUtil.appendExtParam(sb, exceptionExtras);
        sb.append("$$");
        logContext.appendLog(LogCategory.CATEGORY_MTBIZREPORT, sb.toString());
    }

    @Override
    public void keyBizTrace(String bizID, String bizType, String bizContent, Map<String, String> exceptionExtras) {
        StringBuilder sb = head(logContext, "D-KB");
        LoggingUtil.appendParam(sb, bizID);
        LoggingUtil.appendParam(sb, bizType);
        LoggingUtil.appendParam(sb, bizContent);
        LoggingUtil.appendExtParam(sb, exceptionExtras);
        sb.append("$$");
        logContext.appendLog(LogCategory.CATEGORY_KEYBIZTRACE, sb.toString());
    }

    @Override
    public void battery(BatteryModel batteryModel) {
        if (batteryModel == null) {
            return;
        }
        StringBuilder sb = head(logContext, "D-BA");
        LoggingUtil.appendParam(sb, batteryModel.type == null ? null : batteryModel.type.getDes());
        LoggingUtil.appendParam(sb, String.valueOf(batteryModel.time));
        LoggingUtil.appendParam(sb, String.valueOf(batteryModel.power));
        LoggingUtil.appendParam(sb, batteryModel.bundle);
        LoggingUtil.appendParam(sb, batteryModel.diagnose);
        LoggingUtil.appendExtParam(sb, batteryModel.params);
        sb.append("$$");
        logContext.appendLog(LogCategory.CATEGORY_BATTERY, sb.toString());
    }

    @Override
    public void dataflow(DataflowModel dataflowModel) {
        if (dataflowModel == null) {
            return;
        }
        StringBuilder sb = head(logContext, "D-DF");
        LoggingUtil.appendParam(sb, dataflowModel.type == null ? null : dataflowModel.type.getDes());
        LoggingUtil.appendParam(sb, dataflowModel.url);
        LoggingUtil.appendParam(sb, dataflowModel.host);
        LoggingUtil.appendParam(sb, String.valueOf(dataflowModel.reqSize));
        LoggingUtil.appendParam(sb, String.valueOf(dataflowModel.respSize));
        LoggingUtil.appendParam(sb, dataflowModel.bizId);
        LoggingUtil.appendParam(sb, dataflowModel.bundle);
        LoggingUtil.appendParam(sb, dataflowModel.fileId);
        LoggingUtil.appendParam(sb, String.valueOf(dataflowModel.isUpload));
        LoggingUtil.appendParam(sb, dataflowModel.diagnose);
        LoggingUtil.appendExtParam(sb, merge(dataflowModel.params, dataflowModel.extParams));
        sb.append("$$");
        logContext.appendLog(LogCategory.CATEGORY_DATAFLOW, sb.toString());
    }
}
