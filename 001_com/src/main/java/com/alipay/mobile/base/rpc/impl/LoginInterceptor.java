package com.alipay.mobile.base.rpc.impl;

import android.os.Bundle;

import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.ext.security.AuthService;

import java.lang.annotation.Annotation;

/**
 * An interceptor that signs the user in before an RPC goes out: the login is asked of the
 * AuthService with the RPC's operation type, and the call waits for its end.
 */
public abstract class LoginInterceptor extends RpcInterceptorAdaptor {

    /** The login's parameters: the operation type that asked for it. */
    protected Bundle createLoginBundle(Annotation annotation) {
        Bundle bundle = new Bundle();
        if (annotation instanceof OperationType) {
            bundle.putString("operationType", ((OperationType) annotation).value());
        }
        return bundle;
    }

    /** Signs in (joins a login already under way) and returns when it ends. */
    protected void login(Bundle bundle) {
        AuthService authService = (AuthService) AlipayApplication.getInstance().getMicroApplicationContext()
                .getExtServiceByInterface(AuthService.class.getName());
        authService.auth(bundle);
    }

    protected void afterLogin(AuthService authService) {
        LogCatLog.i("LoginInterceptor", "afterLogin. isLogin: " + authService.isLogin());
    }
}
