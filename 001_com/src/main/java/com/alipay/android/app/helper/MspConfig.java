package com.alipay.android.app.helper;

/**
 * Where the cash desk's gateway is: a setting (system property "msp.gateway"), by default this
 * machine.
 */
public class MspConfig {
    private static final MspConfig instance = new MspConfig();

    public static MspConfig k() {
        return instance;
    }

    public String getGatewayUrl() {
        return System.getProperty("msp.gateway", "http://127.0.0.1:8790/gateway");
    }
}
