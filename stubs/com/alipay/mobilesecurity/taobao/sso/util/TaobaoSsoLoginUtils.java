/*
 * Stands in for the single-sign-on glue of the partner shopping app's login SDK (a sign-in service,
 * not rebuilt): it holds no SSO token, so no link is an SSO login and no token is made.
 */
package com.alipay.mobilesecurity.taobao.sso.util;

import android.content.Context;
import android.net.Uri;

import com.ali.user.mobile.login.sso.SSORequestParam;

public final class TaobaoSsoLoginUtils {

    private TaobaoSsoLoginUtils() {
    }

    public static void init(Context context) {
    }

    public static boolean isTaobaoSsoLogin(Uri uri) {
        return false;
    }

    public static void createSsoToken(Context context, String userId) {
    }

    /** No SSO token is held, so there is nothing to ask the login server with. */
    public static SSORequestParam getSsoRequestParam(Context context) {
        return null;
    }
}
