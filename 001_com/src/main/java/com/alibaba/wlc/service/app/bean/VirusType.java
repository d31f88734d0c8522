package com.alibaba.wlc.service.app.bean;

/**
 * Virus type; getType() is the type number (9 is a counterfeit of a genuine package).
 */
public enum VirusType {
    NONE(0), VIRUS(1), TROJAN(2), ADWARE(3), PRIVACY(4), PAYMENT(5), ROOT(6), SPYWARE(7), RISKWARE(8), COUNTERFEIT(9);

    private final int type;

    VirusType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
