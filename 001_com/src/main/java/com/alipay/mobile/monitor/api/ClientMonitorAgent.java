/*
 * Holds one static, replaceable performance-monitoring agent that callers reach through static
 * methods. Until bind supplies a real agent, calls go to a built-in placeholder whose methods
 * return null or false, or return without effect. The device performance score is read from the
 * logging context, not from the agent.
 */
package com.alipay.mobile.monitor.api;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.List;
import java.util.Map;

/**
 * 所有关于手机性能相关都可以在这里找到
 */
public class ClientMonitorAgent {
    @Deprecated
    public static final int PERFORMANCE_SCORE_ENDURE = 2013;
    /**
     * Shared by all callers; it starts as the placeholder and bind only stores non-null agents, so
     * getAPMAgent never returns null.
     */
    private static APMAgentInMonitor apmAgent = new NullAPMAgentInMonitor();

    /**
     *需要APM业务先调用才可以使用
     * @param agent
     */
    public static void bind(APMAgentInMonitor agent) {
        // A null argument keeps the current agent, so bind cannot be used to clear it.
        if (agent == null)
            return;
        apmAgent = agent;
    }

    /**
     * APM Agent
     * @return
     */
    public static APMAgentInMonitor getAPMAgent() {
        return apmAgent;
    }

    @Deprecated
    public static int getDevicePerformanceScore() {
        return LoggerFactory.getLogContext().getDevicePerformanceScore();
    }

    /**
     * 告诉性能框架有内存泄露了
     * @param map
     */
    @Deprecated
    public static void noteMemoryLeak(Map<String, String> map) {
        // Goes through whichever agent is current, so before bind this call has no effect.
        apmAgent.noteMemoryLeak(map);
    }

    /**
     * Placeholder used until bind: obtainStorageStructure and obtainExtraUsages return null,
     * isSmoothnessSampleWork returns false, and the other methods return without effect.
     */
    private static class NullAPMAgentInMonitor implements APMAgentInMonitor {
        @Override
        public String obtainStorageStructure() {
            new IllegalMonitorStateException("need invoke bind before use");
            return null;
        }

        @Override
        public void startSmoothnessWatch(String name) {
            new IllegalMonitorStateException("need invoke bind before use");
        }

        @Override
        public void stopSmoothnessWatch() {
            new IllegalMonitorStateException("need invoke bind before use");
        }

        @Override
        public void disconnect() {
            new IllegalMonitorStateException("need invoke bind before use");
        }

        @Override
        public List<Bundle> obtainExtraUsages(long currentTime) {
            new IllegalMonitorStateException("need invoke bind before use");
            return null;
        }

        @Override
        @Deprecated
        public void noteMemoryLeak(Map<String, String> map) {
            new IllegalMonitorStateException("need invoke bind before use");
        }

        @Override
        public boolean isSmoothnessSampleWork() {
            new IllegalMonitorStateException("need invoke bind before use");
            return false;
        }
    }
}
