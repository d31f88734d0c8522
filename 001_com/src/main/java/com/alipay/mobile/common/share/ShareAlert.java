package com.alipay.mobile.common.share;

/**
 * Gives the share dialog the alert text kept under a config key.
 */
public interface ShareAlert {
    String loadAlert(String key);
}
