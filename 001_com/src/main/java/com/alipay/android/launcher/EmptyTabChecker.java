package com.alipay.android.launcher;

import android.view.View;
import android.view.ViewGroup;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Reports a tab whose content view has nothing in it.
 */
public class EmptyTabChecker {
    public static void check(View tabView, String tabId) {
        if (tabView instanceof ViewGroup && ((ViewGroup) tabView).getChildCount() == 0) {
            LoggerFactory.getTraceLogger().warn(TabLauncherFragment.TAG, "empty tab content, tabId=" + tabId);
        }
    }
}
