package com.alipay.mobile.security.authcenter.login.biz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.user.mobile.login.AliUserLogin;
import com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginRes;
import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.GestureService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.framework.service.ext.security.impl.LoginState;
import com.alipay.mobile.security.securitycommon.ResourcesUtil;
import com.alipay.mobile.security.util.TaobaoAuthUtil;

/**
 * The login app's flow over the login SDK: hands the SDK the client's data provider and its RSA and
 * integrity hooks and opens the SDK's login screen; a successful login makes the user the client's
 * logged-in user and announces it (com.alipay.security.login), then the login app ends.
 */
public class LoginBiz {
    private static final String TAG = "AliUserSdkLoginBiz";
    private static LoginBiz instance;

    MicroApplicationContext microApplication;
    Bundle startParams;
    private MicroApplication loginApp;

    public static synchronized LoginBiz getInstance() {
        if (instance == null) {
            instance = new LoginBiz();
        }
        return instance;
    }

    public void startLogin(MicroApplication app, Bundle params) {
        loginApp = app;
        microApplication = app.getMicroApplicationContext();
        startParams = params;
        AliUserLogin.init(new LoginAppDataProvider(), new RsaKeyHandler(this), new DexInfoHandler(this));
        AliUserLogin.startLogin(microApplication.getApplicationContext(), params, new LoggingLoginCaller(this));
    }

    /** The SDK's successful answer: the user is logged in with a password, so no gesture is asked in this run. */
    void onLoginSuccess(UnifyLoginRes res) {
        Context context = microApplication.getApplicationContext();
        UserInfo user = new UserInfo();
        user.setUserId(res.userId);
        user.setLogonId(res.logonId);
        user.setNick(res.nick);
        LoginState.get(context).loggedIn(user, res.token);
        TaobaoAuthUtil.setLogoutStatus(context, res.userId, "false");
        GestureService gestureService = microApplication.getExtServiceByInterface(GestureService.class.getName());
        if (gestureService != null) {
            gestureService.setGesturePassFlag();
        }
        LoggerFactory.getTraceLogger().info(TAG, "login success " + UserInfoLogFormatter.describeUserInfo(user));
        Intent intent = new Intent("com.alipay.security.login");
        intent.putExtra("userId", res.userId);
        intent.putExtra("com.alipay.security.withPwd", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    void goNext() {
        finishLogin(this);
    }

    void onBindResult(boolean bound) {
        LoggerFactory.getTraceLogger().info(TAG, "bind result: " + bound);
    }

    /** Ends the login: a caller waiting for it hears whether a user is logged in, and the login app goes. */
    static void finishLogin(LoginBiz biz) {
        AuthService authService = biz.microApplication.getExtServiceByInterface(AuthService.class.getName());
        if (authService != null) {
            authService.notifyUnlockLoginApp(authService.isLogin(), false);
        }
        if (biz.loginApp != null) {
            biz.loginApp.destroy(null);
            biz.loginApp = null;
        }
    }

    /**
     * A user without a login password comes back only through his logon id (by SMS); without one he
     * would be locked out, so he may not log out.
     */
    public boolean canLogout(Context context, String logonId, String scene) {
        boolean can = !TextUtils.isEmpty(logonId);
        LoggerFactory.getTraceLogger().info(TAG, "canLogout " + scene + ": " + can);
        return can;
    }

    /** The login screen's language entry: opens the language app. */
    View createLanguageView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setText(ResourcesUtil.getStringResource(R.string.language_switch));
        view.setOnClickListener(new LanguageClickListener(this));
        return view;
    }
}
