package com.alipay.mobile.tablauncher.util;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Hot-patch probe: a patch may replace testNewClass; the probe reports that it ran.
 */
public class AndFixUtil {
    private final long value;

    public AndFixUtil(long value) {
        this.value = value;
    }

    public void testNewClass() {
        LoggerFactory.getMonitorLogger().apm("AndFixTest", "AndFixUtil.testNewClass.after:" + value, null, null);
    }
}
