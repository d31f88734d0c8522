package com.alipay.mobile.framework.service.ext.security;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The current account's ids and login flag.
 */
public abstract class AccountService extends ExternalService {

    public abstract String getCurrentLoginUserId();

    public abstract String getCurrentLoginLogonId();

    /** "true" or "false": whether the current account counts as logged in. */
    public abstract void setCurrentLoginState(String state);
}
