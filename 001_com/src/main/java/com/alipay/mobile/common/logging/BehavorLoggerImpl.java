package com.alipay.mobile.common.logging;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.behavor.BehavorLogger;
import com.alipay.mobile.common.logging.util.LoggingUtil;

/**
 * Writes each behaviour as one "D-VM" record of the behavior category:
 * time, product, version, level, client, user, action, case, seed, app, view, refView,
 * param1-3, trackId, process, abtest, ext.
 */
public class BehavorLoggerImpl implements BehavorLogger {

    private final LogContextImpl logContext;

    public BehavorLoggerImpl(LogContextImpl logContext) {
        this.logContext = logContext;
    }

    @Override
    public void click(Behavor behavor) {
        log("clicked", behavor);
    }

    @Override
    public void openPage(Behavor behavor) {
        log("openPage", behavor);
    }

    @Override
    public void longClick(Behavor behavor) {
        log("longClick", behavor);
    }

    @Override
    public void submit(Behavor behavor) {
        log("submit", behavor);
    }

    @Override
    public void slide(Behavor behavor) {
        log("slided", behavor);
    }

    @Override
    public void autoOpenPage(Behavor behavor) {
        log("auto_openPage", behavor);
    }

    @Override
    public void autoClick(Behavor behavor) {
        log("auto_click", behavor);
    }

    @Override
    public void autoEvent(Behavor behavor) {
        log("auto_event", behavor);
    }

    @Override
    public void event(String behavorID, Behavor behavor) {
        log(behavorID == null ? "event" : behavorID, behavor);
    }

    private void log(String action, Behavor behavor) {
        if (behavor == null) {
            return;
        }
        String appID = behavor.getAppID() != null ? behavor.getAppID() : logContext.getStorageParam("appID");
        String viewID = behavor.getViewID() != null ? behavor.getViewID() : logContext.getContextParam("viewID");
        String refViewID = behavor.getRefViewID() != null ? behavor.getRefViewID() : logContext.getContextParam("refViewID");
        StringBuilder sb = new StringBuilder("D-VM");
        LoggingUtil.appendParam(sb, LoggingUtil.getNowTime());
        LoggingUtil.appendParam(sb, logContext.getProductId());
        LoggingUtil.appendParam(sb, logContext.getProductVersion());
        LoggingUtil.appendParam(sb, String.valueOf(behavor.getLoggerLevel()));
        LoggingUtil.appendParam(sb, logContext.getClientId());
        LoggingUtil.appendParam(sb, logContext.getUserId());
        LoggingUtil.appendParam(sb, action);
        LoggingUtil.appendParam(sb, behavor.getUserCaseID());
        LoggingUtil.appendParam(sb, behavor.getSeedID());
        LoggingUtil.appendParam(sb, appID);
        LoggingUtil.appendParam(sb, viewID);
        LoggingUtil.appendParam(sb, refViewID);
        LoggingUtil.appendParam(sb, behavor.getParam1());
        LoggingUtil.appendParam(sb, behavor.getParam2());
        LoggingUtil.appendParam(sb, behavor.getParam3());
        LoggingUtil.appendParam(sb, behavor.getTrackId());
        LoggingUtil.appendParam(sb, LoggerFactory.getProcessInfo().getProcessAlias());
        LoggingUtil.appendParam(sb, logContext.getAbtestInfo(behavor.getSeedID()));
        LoggingUtil.appendParam(sb, behavor.getBehaviourPro());
        LoggingUtil.appendExtParam(sb, behavor.getExtParams());
        sb.append("$$");
        logContext.appendLog(LogCategory.CATEGORY_BEHAVIOR, sb.toString());
    }
}
