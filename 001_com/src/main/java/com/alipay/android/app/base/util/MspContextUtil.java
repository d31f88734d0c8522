package com.alipay.android.app.base.util;

import android.content.Context;

import com.alipay.android.app.sys.GlobalContext;

/**
 * The context the cash desk's screens work in: one set for the session, else the app's.
 */
public class MspContextUtil {
    private static Context sessionContext;

    public static Context a() {
        return sessionContext != null ? sessionContext : GlobalContext.getContext();
    }

    public static void setContext(Context context) {
        sessionContext = context;
    }

    public static void reset() {
        sessionContext = null;
    }
}
