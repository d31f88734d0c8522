package com.alipay.mobile.framework.service.ext.security.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The AuthService: keeps the login state on the device, signs in through the login server's RPC and
 * announces it with the local broadcast com.alipay.security.login (extra userId), a logout with
 * com.alipay.security.logout. When no silent login is possible the login app (20000008) is shown;
 * a caller off the main thread waits for its end (notifyUnlockLoginApp).
 */
public class AuthServiceImpl extends AuthService {

    public static final String ACTION_LOGIN = "com.alipay.security.login";
    public static final String ACTION_LOGOUT = "com.alipay.security.logout";
    public static final String LOGIN_APP_ID = "20000008";
    private static final String TAG = "AuthService";
    private static final long LOGIN_WAIT_MINUTES = 5;

    private Context context;
    private volatile CountDownLatch loginLatch;

    @Override
    protected void onCreate(Bundle params) {
        context = getMicroApplicationContext().getApplicationContext();
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    private LoginState state() {
        return LoginState.get(context);
    }

    @Override
    public boolean isLogin() {
        return state().isLogin();
    }

    @Override
    public UserInfo getUserInfo() {
        return isLogin() ? state().getLastUser() : null;
    }

    @Override
    public UserInfo getLoginUserInfo() {
        return getUserInfo();
    }

    @Override
    public UserInfo getLastLoginedUserInfo() {
        return state().getLastUser();
    }

    /** Signs in with logon id and password (the login app's form); true on success. */
    public boolean login(String logonId, String password) {
        UserLoginFacade.UserLoginRequest request = new UserLoginFacade.UserLoginRequest();
        request.logonId = logonId;
        request.password = password;
        return login(request);
    }

    private boolean login(UserLoginFacade.UserLoginRequest request) {
        UserLoginFacade.UserLoginResult result;
        try {
            RpcService rpcService = (RpcService) getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
            result = rpcService.getRpcProxy(UserLoginFacade.class).login(request);
        } catch (RpcException e) {
            LoggerFactory.getTraceLogger().warn(TAG, "login rpc failed: " + e.getCode() + " " + e.getMsg());
            return false;
        }
        if (result == null || !result.success) {
            LoggerFactory.getTraceLogger().info(TAG, "login refused: " + (result == null ? null : result.resultCode));
            return false;
        }
        UserInfo user = new UserInfo();
        user.setUserId(result.userId);
        user.setLogonId(result.logonId);
        user.setNick(result.nick);
        user.setAutoLogin(request.token != null);
        state().loggedIn(user, result.token);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("userId", result.userId);
        intent.putExtra("com.alipay.security.withPwd", request.token == null);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        notifyUnlockLoginApp(true, false);
        return true;
    }

    /** Logs the current user out and announces it. */
    public void logout() {
        UserInfo user = getUserInfo();
        state().loggedOut();
        Intent intent = new Intent(ACTION_LOGOUT);
        if (user != null) {
            intent.putExtra("userId", user.getUserId());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public boolean auth(Bundle params) {
        if (isLogin()) {
            return true;
        }
        return showActivityLogin(params, null);
    }

    @Override
    public boolean rpcAuth() {
        String token = state().getToken();
        if (token != null) {
            UserLoginFacade.UserLoginRequest request = new UserLoginFacade.UserLoginRequest();
            UserInfo last = state().getLastUser();
            request.logonId = last == null ? null : last.getLogonId();
            request.token = token;
            if (login(request)) {
                return true;
            }
        }
        state().setLogin(false);
        return auth(new Bundle());
    }

    @Override
    public boolean isBlockRpc() {
        return loginLatch != null;
    }

    @Override
    public boolean showActivityLogin(Bundle params, Bundle extParams) {
        CountDownLatch latch;
        synchronized (this) {
            latch = loginLatch;
            if (latch == null) {
                latch = new CountDownLatch(1);
                loginLatch = latch;
            }
        }
        Bundle startParams = params == null ? new Bundle() : new Bundle(params);
        if (extParams != null) {
            startParams.putAll(extParams);
        }
        try {
            getMicroApplicationContext().startApp(null, LOGIN_APP_ID, startParams);
        } catch (RuntimeException e) {
            LoggerFactory.getTraceLogger().warn(TAG, "login app not started: " + e);
            notifyUnlockLoginApp(false, true);
            return isLogin();
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return isLogin();
        }
        try {
            latch.await(LOGIN_WAIT_MINUTES, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return isLogin();
    }

    @Override
    public boolean showActivityLoginForCashier(Bundle params, Bundle extParams) {
        return showActivityLogin(params, extParams);
    }

    @Override
    public void cancelLoginForCashier() {
        notifyUnlockLoginApp(false, true);
    }

    @Override
    public void notifyUnlockLoginApp(boolean success, boolean cancel) {
        CountDownLatch latch;
        synchronized (this) {
            latch = loginLatch;
            loginLatch = null;
        }
        if (latch != null) {
            latch.countDown();
        }
    }
}
