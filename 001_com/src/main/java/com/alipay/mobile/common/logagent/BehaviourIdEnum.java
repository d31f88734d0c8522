package com.alipay.mobile.common.logagent;

/**
 * Kinds of behaviour records written through AlipayLogAgent.
 */
public enum BehaviourIdEnum {
    CLICKED("clicked"),
    MONITORPERF("monitorPerf");

    private final String des;

    BehaviourIdEnum(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }
}
