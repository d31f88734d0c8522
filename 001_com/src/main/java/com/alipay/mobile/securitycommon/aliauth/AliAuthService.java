package com.alipay.mobile.securitycommon.aliauth;

import com.alipay.mobile.securitycommon.aliauth.taobao.IBindTaobaoResolver;

/**
 * The linked shopping-app sign-in's hold on the wallet: who is logged in (the auth provider) and
 * how an unbound account is resolved (the bind resolver). The login bundle sets both at start.
 */
public class AliAuthService {
    private static final AliAuthService sService = new AliAuthService();

    private volatile IAliAuthProvider authProvider;
    private volatile IBindTaobaoResolver bindTaobaoResolver;

    public static AliAuthService getService() {
        return sService;
    }

    public void setAuthProvider(IAliAuthProvider provider) {
        authProvider = provider;
    }

    public IAliAuthProvider getAuthProvider() {
        return authProvider;
    }

    public void setBindTaobaoResolver(IBindTaobaoResolver resolver) {
        bindTaobaoResolver = resolver;
    }

    public IBindTaobaoResolver getBindTaobaoResolver() {
        return bindTaobaoResolver;
    }
}
