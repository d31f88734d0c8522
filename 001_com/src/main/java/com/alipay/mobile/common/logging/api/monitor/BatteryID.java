package com.alipay.mobile.common.logging.api.monitor;

public enum BatteryID {
    LOCATION("location"),
    STATISTIC("statistic"),
    SAMPLE_STATS("sample_stats"),
    AMNET_ALARM("amnet_alarm"),
    NORMAL_ALARM("normal_alarm");

    private final String des;

    BatteryID(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }
}
