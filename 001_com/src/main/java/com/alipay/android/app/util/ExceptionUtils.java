package com.alipay.android.app.util;

import com.alipay.android.app.flybird.ui.FlyBirdTradeUiManager;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;

/**
 * Error texts and where a trade's errors go (its window manager shows them).
 */
public class ExceptionUtils {
    /** The text with its error code, as "text(code)". */
    public static String formatErrorMessage(String message, int code) {
        return message + "(" + code + ")";
    }

    public static void handleException(int bizId, Throwable t) {
        LogUtils.printExceptionStackTrace(t);
        FlybirdWindowManager manager = FlyBirdTradeUiManager.getInstance().getWindowManager(bizId);
        if (manager != null)
            manager.onException(t);
    }
}
