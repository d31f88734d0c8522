package com.alipay.mobile.common.transport.config;

/**
 * The transport switches and intervals the RPC interceptors and push read, each with its default.
 */
public enum TransportConfigureItem {
    /** Gray release of the global login interceptor: "T" on for all, "F" off, or a share in per mille of devices. */
    LOGIN_INTERCEPTOR("login_interceptor", "T"),
    /** "T": an expired session re-logs in in the background only when the app is really in front. */
    ENHANCED_FRONT_JUDGE("enhanced_front_judge", "T"),
    /** Minimum time between two HTTP DNS refreshes, ms. */
    HTTPDNS_REQUEST_INTERVAL("httpdns_request_interval", "1800000"),
    /** "T": RPCs carry the security wua header. */
    ADD_WUA_HEADER("add_wua_header", "F"),
    /** Length of the startup window in which only whitelisted RPCs may run, ms. */
    RPC_WHITELIST_INTERVAL("rpc_whitelist_interval", "3000");

    private final String configName;
    private final String defaultValue;

    TransportConfigureItem(String configName, String defaultValue) {
        this.configName = configName;
        this.defaultValue = defaultValue;
    }

    public String getConfigName() {
        return configName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
