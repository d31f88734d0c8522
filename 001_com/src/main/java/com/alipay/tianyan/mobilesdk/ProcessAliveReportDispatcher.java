/*
 * Collects process-alive report Bundles from delegates held in two registries, one for the main
 * process and one for side processes. A boolean passed by the caller picks the registry.
 * putProcessAliveReportDelegate creates the chosen map lazily through getDelegates.
 * onProcessAliveReport only reads the existing map, and removeProcessAliveReportDelegate clears a
 * client type from both maps. Dispatch calls each delegate in turn, isolates its exceptions, and
 * logs any delegate that runs over 500 ms.
 */
package com.alipay.tianyan.mobilesdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.ProcessAliveReportDelegate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各个 client type 的 ProcessAliveReportDelegate 回调分发类
 */
public class ProcessAliveReportDispatcher {
    /**
     * mainProcess 的各个 client type 的 ProcessAliveReportDelegate 实现
     */
    private static Map<String, ProcessAliveReportDelegate> mainDelegates;
    /**
     * sideProcess 的各个 client type 的 ProcessAliveReportDelegate 实现
     */
    private static Map<String, ProcessAliveReportDelegate> sideDelegates;

    /**
     * 根据传入的是 mainProcess 还是 sideProcess 决定 ProcessAliveReportDelegate 集合的获取
     */
    private static Map<String, ProcessAliveReportDelegate> getDelegates(boolean monitorInMainProcess) {
        // Each map is created at most once under the class lock and then returned on every later
        // call. Only the put path uses this method.
        if (monitorInMainProcess) {
            if (mainDelegates == null) {
                synchronized (ProcessAliveReportDispatcher.class) {
                    if (mainDelegates == null) {
                        // 初始化 ConcurrentHashMap
                        mainDelegates = new ConcurrentHashMap<String, ProcessAliveReportDelegate>();
                    }
                }
            }
            return mainDelegates;
        } else {
            if (sideDelegates == null) {
                synchronized (ProcessAliveReportDispatcher.class) {
                    if (sideDelegates == null) {
                        // 初始化 ConcurrentHashMap
                        sideDelegates = new ConcurrentHashMap<String, ProcessAliveReportDelegate>();
                    }
                }
            }
            return sideDelegates;
        }
    }

    /**
     * 进程存活上报回调分发
     */
    public static Map<String, Bundle> onProcessAliveReport(boolean monitorInMainProcess, Context monitorContext, long eventTime, boolean keepAlive) {

        // Dispatch reads the fields directly, so it never creates a map. A process side with no
        // registrations yields null.
        Map<String, ProcessAliveReportDelegate> delegates = monitorInMainProcess ? mainDelegates : sideDelegates;
        if (delegates == null || delegates.size() == 0) {
            return null;
        }
        LoggerFactory.getTraceLogger().info("ProcessAliveReportDispatcher", "onProcessAliveReport, start");

        long startTime = System.currentTimeMillis();
        // Each successful delegate's Bundle, which may be null, is stored under its client type.
        // Types that threw are left out.
        Map<String, Bundle> reports = new HashMap<String, Bundle>();
        Iterator<Map.Entry<String, ProcessAliveReportDelegate>> iterator = delegates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ProcessAliveReportDelegate> entry = iterator.next();
            String s = entry.getKey();
            ProcessAliveReportDelegate delegate = entry.getValue();
            try {
                // keepAlive is passed through unchanged to every delegate.
                Bundle bundle = delegate.onProcessAliveReport(s, monitorContext, eventTime, keepAlive);
                reports.put(s, bundle);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("ProcessAliveReportDispatcher", "onProcessAliveReport: " + s, e);
            }
            long nowTime = System.currentTimeMillis();
            // startTime is reset after each delegate, so the 500 ms limit is per delegate and not
            // for the whole loop.
            if (nowTime - startTime > 500) {
                // 大于 500 ms
                LoggerFactory.getTraceLogger().error("ProcessAliveReportDispatcher", (nowTime - startTime) +
                        " spend, " + "onProcessAliveReport: " + s);
            }
            startTime = nowTime;
        }
        return reports;
    }

    /**
     * 设置 ProcessAliveReportDelegate
     */
    static boolean putProcessAliveReportDelegate(boolean monitorInMainProcess, String clientType, ProcessAliveReportDelegate processAliveReportDelegate) {
        if (processAliveReportDelegate == null || TextUtils.isEmpty(clientType)) {
            return false;
        }
        // The registry is chosen by monitorInMainProcess, so one type can be registered separately
        // in the main and side maps.
        Map<String, ProcessAliveReportDelegate> delegates = getDelegates(monitorInMainProcess);
        String processAlias = LoggerFactory.getProcessInfo().getProcessAlias();
        // A second registration of a type in the same map is refused and keeps the first delegate.
        if (delegates.containsKey(clientType)) {
            LoggerFactory.getTraceLogger().warn("ProcessAliveReportDispatcher", processAlias +
                    " process, putProcessAliveReportDelegate, exist: " + clientType);
            return false;
        }
        delegates.put(clientType, processAliveReportDelegate);
        LoggerFactory.getTraceLogger().info("ProcessAliveReportDispatcher", processAlias +
                " process, putProcessAliveReportDelegate: " + clientType);
        return true;
    }

    /**
     * 移除 ProcessAliveReportDelegate
     */
    static boolean removeProcessAliveReportDelegate(String clientType) {
        // An empty type is refused up front, which also keeps a null key from reaching
        // ConcurrentHashMap.remove, where it would throw.
        if (TextUtils.isEmpty(clientType)) {
            return false;
        }
        ProcessAliveReportDelegate delegate = null;
        Map<String, ProcessAliveReportDelegate> delegates;

        // The removal has no process flag, so the type is taken out of whichever maps exist.
        if (mainDelegates != null) {
            delegates = mainDelegates;
            delegate = delegates.remove(clientType);
        }

        if (sideDelegates != null) {
            delegates = sideDelegates;
            ProcessAliveReportDelegate sideDelegate = delegates.remove(clientType);
            // The side result replaces the main one only when it is non-null, so a hit in the main
            // map still counts. A type held in both maps is removed from both and returns true.
            if (sideDelegate != null) {
                delegate = sideDelegate;
            }
        }

        if (delegate == null) {
            LoggerFactory.getTraceLogger().warn("ProcessAliveReportDispatcher", "removeProcessAliveReportDelegate, not exist: "
                    + clientType);
            return false;
        }
        LoggerFactory.getTraceLogger().info("ProcessAliveReportDispatcher", "removeProcessAliveReportDelegate: " + clientType);
        return true;
    }

}
