package com.alipay.mobile.security.accountmanager.service.safelogout;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.util.TrustTokenUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.framework.service.ext.security.impl.LoginState;
import com.alipay.mobile.security.util.TaobaoAuthUtil;

/**
 * Signs the current user out on this device and announces it (com.alipay.security.logout). Kept
 * trusted, the device keeps the user's login token, so his next sign-in needs no password; else the
 * token and the login SDK's trust token are dropped.
 */
public class LogoutBiz {

    public static final String ACTION_LOGOUT = "com.alipay.security.logout";

    public static void sendLogoutBroadcast(String userId) {
        Intent intent = new Intent(ACTION_LOGOUT);
        if (userId != null) {
            intent.putExtra("userId", userId);
        }
        LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * @param token          why the logout happens (logged)
     * @param keepTrust      the user chose to keep this device trusted
     * @param needSetUserTag mark the user as logged out for the linked shopping-app sign-in
     * @param autoLoginParam when set, the login app is started with its extras afterwards
     */
    public void logout(String token, boolean keepTrust, boolean needSetUserTag, UserInfo userInfo, Intent autoLoginParam) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        String userId = userInfo == null ? null : userInfo.getUserId();
        LoggerFactory.getTraceLogger().info("LogoutBiz", "logout " + token + ", keepTrust:" + keepTrust);
        if (needSetUserTag && userId != null) {
            TaobaoAuthUtil.setLogoutStatus(context, userId, "true");
        }
        if (keepTrust) {
            LoginState.get(context).setLogin(false);
        } else {
            if (userId != null) {
                TrustTokenUtil.clearToken(context, userId);
            }
            LoginState.get(context).loggedOut();
        }
        sendLogoutBroadcast(userId);
        if (autoLoginParam != null) {
            LauncherApplicationAgent.getInstance().getMicroApplicationContext().startApp(null, "20000008", autoLoginParam.getExtras());
        }
    }
}
