package com.alipay.mobile.framework.service.ext.security;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

/**
 * The signed-in state: who is logged in, and signing in when a caller needs it.
 */
public abstract class AuthService extends ExternalService {

    public abstract boolean isLogin();

    /** The logged-in user, or null. */
    public abstract UserInfo getUserInfo();

    public abstract UserInfo getLoginUserInfo();

    /** The user who logged in last, also after a logout. */
    public abstract UserInfo getLastLoginedUserInfo();

    /** Makes sure a user is logged in (showing the login app when none is); true when one is. */
    public abstract boolean auth(Bundle params);

    /** auth for an RPC whose session expired: signs in again silently when it can. */
    public abstract boolean rpcAuth();

    /** True while RPCs should wait for a login under way. */
    public abstract boolean isBlockRpc();

    public abstract boolean showActivityLogin(Bundle params, Bundle extParams);

    public abstract boolean showActivityLoginForCashier(Bundle params, Bundle extParams);

    public abstract void cancelLoginForCashier();

    /** Ends the wait of those waiting for the login app: it succeeded, or was cancelled. */
    public abstract void notifyUnlockLoginApp(boolean success, boolean cancel);
}
