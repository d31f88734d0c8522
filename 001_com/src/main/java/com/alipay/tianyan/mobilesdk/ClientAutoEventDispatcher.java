/*
 * Dispatches app background and foreground events to delegates registered per client type. A
 * static map from client type to delegate is filled by putClientAutoEventDelegate and shrunk by
 * removeClientAutoEventDelegate. Each dispatch method then calls every delegate in turn on the
 * caller's thread. A delegate that throws is logged and skipped, and any single delegate taking
 * over 500 ms is logged as an error. The map is a HashMap created lazily, and only that creation
 * is locked.
 */
package com.alipay.tianyan.mobilesdk;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.ClientAutoEventDelegate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 各个 client type 的 ClientAutoEventDelegate 回调分发类
 */
public class ClientAutoEventDispatcher {
    /**
     * 各个 client type 的 ClientAutoEventDelegate 实现
     */
    private static Map<String, ClientAutoEventDelegate> delegates;

    /**
     * 切后台回调分发
     */
    public static void onMonitorBackground(Context monitorContext, String typeVar, long eventTime) {

        // Before any registration, or after all delegates are removed, dispatch does nothing and
        // logs nothing.
        if (delegates == null || delegates.size() == 0) {
            return;
        }
        LoggerFactory.getTraceLogger().info("ClientAutoEventDispatcher", "onMonitorBackground, start");

        // startTime is reset after each delegate, so the 500 ms limit applies per delegate. For
        // example, if the first delegate ends at 600 ms, 600 is logged; if the second ends at 700
        // ms, it spent 100 ms and nothing is logged.
        long startTime = System.currentTimeMillis();
        Iterator<Map.Entry<String, ClientAutoEventDelegate>> iterator = delegates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ClientAutoEventDelegate> entry = iterator.next();
            String s = entry.getKey();
            ClientAutoEventDelegate delegate = entry.getValue();
            // Catching Throwable keeps one failing delegate from stopping the others from being
            // notified.
            try {
                delegate.onMonitorBackground(s, monitorContext, typeVar, eventTime);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("ClientAutoEventDispatcher", "onMonitorBackground: " + s, e);
            }
            long nowTime = System.currentTimeMillis();
            if (nowTime - startTime > 500) {
                // 大于 500 ms
                LoggerFactory.getTraceLogger().error("ClientAutoEventDispatcher", (nowTime - startTime) +
                        " spend, " + "onMonitorBackground: " + s);
            }
            startTime = nowTime;
        }
    }

    /**
     * 切前台回调分发
     */
    public static void onMonitorForeground(Context monitorContext, String typeVar, long eventTime) {

        // Same flow as onMonitorBackground, but it calls each delegate's onMonitorForeground.
        if (delegates == null || delegates.size() == 0) {
            return;
        }
        LoggerFactory.getTraceLogger().info("ClientAutoEventDispatcher", "onMonitorForeground, start");

        long startTime = System.currentTimeMillis();
        Iterator<Map.Entry<String, ClientAutoEventDelegate>> iterator = delegates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ClientAutoEventDelegate> entry = iterator.next();
            String s = entry.getKey();
            ClientAutoEventDelegate delegate = entry.getValue();
            try {
                delegate.onMonitorForeground(s, monitorContext, typeVar, eventTime);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("ClientAutoEventDispatcher", "onMonitorForeground: " + s, e);
            }
            long nowTime = System.currentTimeMillis();
            if (nowTime - startTime > 500) {
                // 大于 500 ms
                LoggerFactory.getTraceLogger().error("ClientAutoEventDispatcher", (nowTime - startTime) +
                        " spend, " + "onMonitorForeground: " + s);
            }
            startTime = nowTime;
        }
    }

    /**
     * 设置 ClientAutoEventDelegate
     */
    static boolean putClientAutoEventDelegate(String clientType, ClientAutoEventDelegate clientAutoEventDelegate) {
        // A null delegate or an empty or null client type is refused with false.
        if (clientAutoEventDelegate == null || TextUtils.isEmpty(clientType)) {
            return false;
        }
        // The second null check inside the lock stops two first-time callers from each creating a
        // map.
        if (delegates == null) {
            synchronized (ClientAutoEventDispatcher.class) {
                if (delegates == null) {
                    // 初始化 HashMap
                    delegates = new HashMap<String, ClientAutoEventDelegate>();
                }
            }
        }
        String processAlias = LoggerFactory.getProcessInfo().getProcessAlias();
        // The first registration for a type wins. A second put returns false and keeps the
        // delegate already there.
        if (delegates.containsKey(clientType)) {
            LoggerFactory.getTraceLogger().warn("ClientAutoEventDispatcher", processAlias +
                    " process, putClientAutoEventDelegate, exist: " + clientType);
            return false;
        }
        delegates.put(clientType, clientAutoEventDelegate);
        LoggerFactory.getTraceLogger().info("ClientAutoEventDispatcher", processAlias +
                " process, putClientAutoEventDelegate: " + clientType);
        return true;
    }

    /**
     * 移除 ClientAutoEventDelegate
     */
    static boolean removeClientAutoEventDelegate(String clientType) {
        // With no map yet, nothing was ever registered, so there is nothing to remove.
        if (delegates == null) {
            return false;
        }
        // remove yields null for an unknown type, which is reported as false with a warning.
        ClientAutoEventDelegate delegate = delegates.remove(clientType);
        if (delegate == null) {
            LoggerFactory.getTraceLogger().warn("ClientAutoEventDispatcher", "removeClientAutoEventDelegate, not exist: "
                    + clientType);
            return false;
        }
        LoggerFactory.getTraceLogger().info("ClientAutoEventDispatcher", "removeClientAutoEventDelegate: " + clientType);
        return true;
    }
}
