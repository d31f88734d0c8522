/*
 * Collects a periodic report Bundle from each client type's registered delegate. Delegates are
 * kept in a lazily created ConcurrentHashMap keyed by client type and added or removed through the
 * package-level put and remove methods. onCyclicalReport calls them one by one and gathers each
 * Bundle under its type. Failures and calls over 500 ms are logged without stopping the loop.
 */
package com.alipay.tianyan.mobilesdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.CyclicalReportDelegate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各个 client type 的 CyclicalReportDelegate 回调分发类
 */
public class CyclicalReportDispatcher {
    /**
     * 各个 client type 的 CyclicalReportDelegate 实现
     */
    private static Map<String, CyclicalReportDelegate> delegates;

    /**
     * 周期上报回调分发
     */
    public static Map<String, Bundle> onCyclicalReport(Context monitorContext, long eventTime) {

        // The result is null rather than an empty map when no delegates exist, so callers must
        // check for null.
        if (delegates == null || delegates.size() == 0) {
            return null;
        }
        LoggerFactory.getTraceLogger().info("CyclicalReportDispatcher", "onCyclicalReport, start");

        // Only types whose delegate returned normally appear here. A delegate that returns null
        // still adds its key, mapped to null, because HashMap accepts null values.
        Map<String, Bundle> reports = new HashMap<>();
        long startTime = System.currentTimeMillis();
        Iterator<Map.Entry<String, CyclicalReportDelegate>> iterator = delegates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CyclicalReportDelegate> entry = iterator.next();
            String s = entry.getKey();
            CyclicalReportDelegate delegate = entry.getValue();
            try {
                Bundle bundle = delegate.onCyclicalReport(s, monitorContext, eventTime);
                reports.put(s, bundle);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("CyclicalReportDispatcher", "onCyclicalReport: " + s, e);
            }
            long nowTime = System.currentTimeMillis();
            // Timing is measured per delegate because startTime moves forward after each one.
            if (nowTime - startTime > 500) {
                // 大于 500 ms
                LoggerFactory.getTraceLogger().error("CyclicalReportDispatcher", (nowTime - startTime) +
                        " spend, " + "onCyclicalReport: " + s);
            }
            startTime = nowTime;
        }
        return reports;
    }

    /**
     * 设置 CyclicalReportDelegate
     */
    static boolean putCyclicalReportDelegate(String clientType, CyclicalReportDelegate cyclicalReportDelegate) {
        if (cyclicalReportDelegate == null || TextUtils.isEmpty(clientType)) {
            return false;
        }
        // Only map creation is locked; the map itself is concurrent, since delegates register from
        // their own threads while a report may be iterating.
        if (delegates == null) {
            synchronized (CyclicalReportDispatcher.class) {
                if (delegates == null) {
                    // 初始化 HashMap
                    delegates = new ConcurrentHashMap<String, CyclicalReportDelegate>();
                }
            }
        }
        String processAlias = LoggerFactory.getProcessInfo().getProcessAlias();
        // Duplicate registration is refused, so the existing delegate stays in place and false is
        // returned.
        if (delegates.containsKey(clientType)) {
            LoggerFactory.getTraceLogger().warn("CyclicalReportDispatcher", processAlias +
                    " process, putCyclicalReportDelegate, exist: " + clientType);
            return false;
        }
        delegates.put(clientType, cyclicalReportDelegate);
        LoggerFactory.getTraceLogger().info("CyclicalReportDispatcher", processAlias +
                " process, putCyclicalReportDelegate: " + clientType);
        return true;
    }

    /**
     * 移除 CyclicalReportDelegate
     */
    static boolean removeCyclicalReportDelegate(String clientType) {
        if (delegates == null) {
            return false;
        }
        // An absent type returns null from remove and is reported as false.
        CyclicalReportDelegate delegate = delegates.remove(clientType);
        if (delegate == null) {
            LoggerFactory.getTraceLogger().warn("CyclicalReportDispatcher", "removeCyclicalReportDelegate, not exist: "
                    + clientType);
            return false;
        }
        LoggerFactory.getTraceLogger().info("CyclicalReportDispatcher", "removeCyclicalReportDelegate: " + clientType);
        return true;
    }
}
