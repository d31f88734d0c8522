package com.alipay.mobile.common.logging.api.monitor;

public enum PerformanceID {
    MONITORPOINT_PERFORMANCE("performance"),
    MONITORPOINT_NETWORK("network"),
    MONITORPOINT_SDKMONITOR("sdkmonitor");

    private final String des;

    PerformanceID(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }
}
