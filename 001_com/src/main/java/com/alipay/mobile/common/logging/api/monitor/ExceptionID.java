package com.alipay.mobile.common.logging.api.monitor;

public enum ExceptionID {
    MONITORPOINT_CLIENTSERR("clientsErr"),
    MONITORPOINT_IGNORE_CRASH("ignoreCrash");

    private final String des;

    ExceptionID(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }
}
