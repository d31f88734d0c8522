package com.alipay.android.app.ui.quickpay.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Small UI helpers.
 */
public class UIPropUtil {
    public static void hideSoftInput(IBinder windowToken, Context context) {
        if (windowToken == null || context == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
