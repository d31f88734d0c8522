/*
 * Declares the abstract logging contract a concrete service must implement. Callers either bundle
 * entries as LogInfo records and pass one or more under a category to submit, or call the per-kind
 * methods with type, code and message strings directly.
 */
package com.alipay.mobile.framework.service.ext.phonecashier;

import com.alipay.mobile.framework.service.ext.ExternalService;

public abstract class PhoneCashierLogService extends ExternalService {
    public static class LogInfo {
        public String mCode;
        public LogType mLogType;
        public String mMsg;
        public String mType;

        /**
         * Factory that fills every field in one call; no argument is checked, so nulls are stored
         * as given.
         */
        public static LogInfo build(LogType logType, String type, String code, String msg) {
            LogInfo logInfo = new LogInfo();
            logInfo.mLogType = logType;
            logInfo.mType = type;
            logInfo.mCode = code;
            logInfo.mMsg = msg;
            return logInfo;
        }
    }

    public enum LogType {
        COUNT,
        EX,
        PREF
    }

    public abstract void submit(String category, LogInfo... logInfos);

    public abstract void submitCount(String type, String code, String msg);

    public abstract void submitError(String type, String code, String msg);

    public abstract void submitError(String type, String code, Throwable throwable);

    public abstract void submitPref(String type, String code, String msg);
}
