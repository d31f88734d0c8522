/*
 * Implements the SDK's RSAHandler by reading the current RSA public key and its timestamp from the
 * framework RSAService. Both are returned together as an RSAPKeyResult.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import com.ali.user.mobile.rpc.vo.mobilegw.RSAPKeyResult;
import com.ali.user.mobile.rsa.RSAHandler;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.RSAService;

final class RsaKeyHandler implements RSAHandler {
    final LoginBiz loginBiz;
    private RSAService rsaService = (RSAService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(RSAService.class.getName());

    public RsaKeyHandler(LoginBiz loginBiz) {
        this.loginBiz = loginBiz;
    }

    public RSAPKeyResult getRSAKey() {
        RSAPKeyResult rSAPKeyResult = new RSAPKeyResult();
        // The key and the timestamp come from two separate service calls, one after the other, not
        // from one combined read.
        rSAPKeyResult.rsaPK = this.rsaService.getRsaKey();
        rSAPKeyResult.rsaTS = this.rsaService.getRsaTS();
        LoggerFactory.getTraceLogger().info("AliUserSdkLoginBiz", String.format("rsaService返回的公钥: %s", rSAPKeyResult.rsaPK));
        return rSAPKeyResult;
    }
}
