package com.alipay.mobile.framework.service.ext.security;

import android.content.Intent;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Security set-up run at client start and after each login.
 */
public abstract class SecurityInitService extends ExternalService {

    public abstract void securityInit(Intent intent);

    public abstract void updateWalletLoginAuth(String authInfo);

    public abstract void checkResetGestureMode();
}
