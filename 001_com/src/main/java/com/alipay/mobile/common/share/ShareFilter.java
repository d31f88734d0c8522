package com.alipay.mobile.common.share;

/**
 * Gives the share dialog the channel filter kept under a config key.
 */
public interface ShareFilter {
    String loadFilter(String key);
}
