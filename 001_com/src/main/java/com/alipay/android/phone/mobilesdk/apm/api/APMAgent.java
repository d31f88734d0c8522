package com.alipay.android.phone.mobilesdk.apm.api;

import android.os.Bundle;

import java.util.Map;

/**
 * The APM agent as other code sees it (APMFactory.getAPMAgent()).
 */
public interface APMAgent {
    void handleSmoothnessEvent(Bundle bundle);

    void noteMemoryLeak(Map<String, String> event);
}
