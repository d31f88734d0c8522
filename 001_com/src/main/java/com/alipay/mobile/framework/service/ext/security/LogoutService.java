package com.alipay.mobile.framework.service.ext.security;

import android.app.Activity;
import android.content.Intent;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

/**
 * Logging out and changing account.
 */
public abstract class LogoutService extends ExternalService {

    public abstract void showChangeAccountDialog(Activity activity);

    public abstract void syncLogout(String token, UserInfo userInfo, Intent autoLoginParam);
}
