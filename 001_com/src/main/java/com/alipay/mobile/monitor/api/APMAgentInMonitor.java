package com.alipay.mobile.monitor.api;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * What the monitor asks of the APM agent (bound through ClientMonitorAgent.bind).
 */
public interface APMAgentInMonitor {
    String obtainStorageStructure();

    void startSmoothnessWatch(String name);

    void stopSmoothnessWatch();

    void disconnect();

    List<Bundle> obtainExtraUsages(long currentTime);

    @Deprecated
    void noteMemoryLeak(Map<String, String> map);

    boolean isSmoothnessSampleWork();
}
