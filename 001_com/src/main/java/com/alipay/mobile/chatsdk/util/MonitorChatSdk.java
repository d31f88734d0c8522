package com.alipay.mobile.chatsdk.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;

/**
 * Reports exceptions of the chat sdk to the monitor.
 */
public class MonitorChatSdk {

    public static void monitorExp(Throwable e) {
        LoggerFactory.getMonitorLogger().exception(ExceptionID.MONITORPOINT_CLIENTSERR, e);
    }
}
