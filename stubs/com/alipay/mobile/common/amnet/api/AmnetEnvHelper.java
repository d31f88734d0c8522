/* Stand-in for the shared long-link library (amnet) the push client can use, which is not part of this build. */
package com.alipay.mobile.common.amnet.api;

import android.content.Context;

public final class AmnetEnvHelper {
    private static Context appContext;

    private AmnetEnvHelper() {
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
