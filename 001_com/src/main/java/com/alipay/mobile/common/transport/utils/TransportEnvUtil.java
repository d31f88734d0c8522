package com.alipay.mobile.common.transport.utils;

import android.content.Context;

/**
 * The application context the transport works in, set once by its first user.
 */
public class TransportEnvUtil {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
