package com.alipay.mobile.common.logging.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where other parts put, by name, the object told of native crashes (the start's safeguard puts
 * its NativeCrashListener here by reflection).
 */
public class HiddenNativeCrashListener {
    private static final Map<String, Object> sAgentListeners = new ConcurrentHashMap<String, Object>();

    public void setAgentListener(String name, Object listener) {
        sAgentListeners.put(name, listener);
    }
}
