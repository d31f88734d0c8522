package com.alipay.mobile.common.logging.api.monitor;

public enum DataflowID {
    AMNET_PUSH("amnet_push"),
    AMNET_SYNC("amnet_sync"),
    HTTPCLIENT_DJANGO("httpclient_django"),
    HTTPCLIENT_NBNET("httpclient_nbnet"),
    HTTPCLIENT_RPC("httpclient_rpc"),
    MDAP_LOG("mdap_log"),
    MONITOR("monitor"),
    SAMPLE_STATS("sample_stats"),
    STATISTIC("statistic"),
    UNKNOWN("unknown");

    private final String des;

    DataflowID(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }
}
