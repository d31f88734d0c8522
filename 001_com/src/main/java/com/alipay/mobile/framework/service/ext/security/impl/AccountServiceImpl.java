package com.alipay.mobile.framework.service.ext.security.impl;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

/**
 * The AccountService, over the login state the AuthService keeps.
 */
public class AccountServiceImpl extends AccountService {

    private LoginState state;

    @Override
    protected void onCreate(Bundle params) {
        state = LoginState.get(getMicroApplicationContext().getApplicationContext());
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    @Override
    public String getCurrentLoginUserId() {
        UserInfo user = state.isLogin() ? state.getLastUser() : null;
        return user == null ? null : user.getUserId();
    }

    @Override
    public String getCurrentLoginLogonId() {
        UserInfo user = state.isLogin() ? state.getLastUser() : null;
        return user == null ? null : user.getLogonId();
    }

    @Override
    public void setCurrentLoginState(String state) {
        this.state.setLogin("true".equalsIgnoreCase(state));
    }
}
