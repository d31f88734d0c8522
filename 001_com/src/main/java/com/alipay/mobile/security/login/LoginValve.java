/*
 * When run, logs a debug trace and then registers a fresh Taobao bind resolver and a fresh user
 * provider with the shared AliAuthService.
 */
package com.alipay.mobile.security.login;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.securitycommon.aliauth.AliAuthService;

public class LoginValve implements Runnable {
    @Override
    public void run() {
        LoggerFactory.getTraceLogger().debug("LoginValve", "registerAliAuth");

        AliAuthService.getService().setBindTaobaoResolver(new TaobaoBindResolver());
        AliAuthService.getService().setAuthProvider(new AliAuthUserProvider());
    }
}
