package com.alipay.android.phone.mobilecommon.dynamicrelease;

import java.util.List;

/**
 * Gets one ResResult for each resource asked of ResManager.
 */
public interface ResResultsCallback {
    void onResults(List<ResResult> results);
}
