package com.alipay.mobile.h5container.api;

/**
 * Whether the web container should sign the user in to web pages automatically (set after a login).
 */
public class H5SsoFlagHolder {
    private static boolean needAutoLogin;

    public static void setNeedAutoLogin(boolean need) {
        needAutoLogin = need;
    }

    public static boolean isNeedAutoLogin() {
        return needAutoLogin;
    }
}
