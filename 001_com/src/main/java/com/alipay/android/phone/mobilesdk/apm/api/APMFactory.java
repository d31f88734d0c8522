/*
 * Keeps one process-wide APMAgent that callers fetch through getAPMAgent. Until bind receives a
 * non-null agent, a NullAPMAgent stands in, and its methods have no visible effect.
 */
package com.alipay.android.phone.mobilesdk.apm.api;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

public class APMFactory {
    public static final String TAG = "APMFactory";

    /**
     * Starts as the no-op agent and is only ever replaced by a non-null argument, so getAPMAgent
     * never returns null.
     */
    private static APMAgent agent = new NullAPMAgent();

    /**
     * A null argument leaves the current agent in place, but the call is still logged.
     */
    public static void bind(APMAgent argument) {
        if (argument != null) {
            agent = argument;
        }
        LoggerFactory.getTraceLogger().info(TAG, "APMFactory.bind invoked by " + argument);
    }

    public static APMAgent getAPMAgent() {
        return agent;
    }

    static class NullAPMAgent implements APMAgent {
        @Override
        public void handleSmoothnessEvent(Bundle bundle) {
            // the exception is only created, not thrown
            new IllegalMonitorStateException("need invoke bind before use");
        }

        @Override
        public void noteMemoryLeak(Map<String, String> event) {
            new IllegalMonitorStateException("need invoke bind before use");
        }

    }

}
