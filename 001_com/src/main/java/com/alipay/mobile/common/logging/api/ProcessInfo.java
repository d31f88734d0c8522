package com.alipay.mobile.common.logging.api;

import java.util.Map;

/**
 * The current process: name, alias (main, push, tools, lite1 ...), ids and why it started.
 */
public interface ProcessInfo {

    boolean isMainProcess();

    boolean isPushProcess();

    boolean isExtProcess();

    boolean isMainProcessExist();

    String getProcessAlias();

    String getProcessName();

    String getProcessTag();

    String getPackageName();

    String getMainProcessName();

    int getProcessId();

    int getUserId();

    int getMainProcessId();

    /** Keys ComponentName, ActionName, RecordType and toString; null while unknown. */
    @SuppressWarnings("rawtypes")
    Map getStartupReason();
}
