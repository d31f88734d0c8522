package com.alipay.tianyan.mobilesdk;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.TimeTickTriggerDelegate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 各个 client type 的 TimeTickTriggerDelegate 回调分发类
 */
public class TimeTickTriggerDispatcher {
    /**
     * 各个 client type 的 TimeTickTriggerDelegate 实现
     */
    private static Map<String, TimeTickTriggerDelegate> delegates;

    /**
     * 时钟触发回调分发
     */
    public static void onTimeTickTrigger(Context monitorContext, long timespan) {
        if (delegates == null || delegates.size() == 0) {
            return;
        }
        String processName = LoggerFactory.getProcessInfo().getProcessName();
        long startTime = System.currentTimeMillis();
        Iterator<Map.Entry<String, TimeTickTriggerDelegate>> iterator = delegates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TimeTickTriggerDelegate> entry = iterator.next();
            String s = entry.getKey();
            try {
                entry.getValue().onTimeTickTrigger(processName, monitorContext, timespan);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("TimeTickTriggerDispatcher", "onTimeTickTrigger: " + s, e);
            }
            long nowTime = System.currentTimeMillis();
            if (nowTime - startTime > 500) {
                // 大于 500 ms
                LoggerFactory.getTraceLogger().error("TimeTickTriggerDispatcher", (nowTime - startTime) +
                        " spend, " + "onTimeTickTrigger: " + s);
            }
            startTime = nowTime;
        }
    }

    /**
     * 设置 TimeTickTriggerDelegate
     */
    static boolean putTimeTickTriggerDelegate(String clientType, TimeTickTriggerDelegate timeTickTriggerDelegate) {
        if (timeTickTriggerDelegate == null || TextUtils.isEmpty(clientType)) {
            return false;
        }
        if (delegates == null) {
            synchronized (TimeTickTriggerDispatcher.class) {
                if (delegates == null) {
                    delegates = new HashMap<String, TimeTickTriggerDelegate>();
                }
            }
        }
        if (delegates.containsKey(clientType)) {
            LoggerFactory.getTraceLogger().warn("TimeTickTriggerDispatcher", "putTimeTickTriggerDelegate, exist: " + clientType);
            return false;
        }
        delegates.put(clientType, timeTickTriggerDelegate);
        LoggerFactory.getTraceLogger().info("TimeTickTriggerDispatcher", "putTimeTickTriggerDelegate: " + clientType);
        return true;
    }

    /**
     * 移除 TimeTickTriggerDelegate
     */
    static boolean removeTimeTickTriggerDelegate(String clientType) {
        if (delegates == null) {
            return false;
        }
        return delegates.remove(clientType) != null;
    }
}
