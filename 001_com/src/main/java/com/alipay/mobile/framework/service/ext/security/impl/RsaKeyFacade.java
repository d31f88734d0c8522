package com.alipay.mobile.framework.service.ext.security.impl;

import com.alipay.mobile.framework.service.annotation.OperationType;

/**
 * The login server's RPC for its RSA public key (Base64 of the X.509 form), with the server's time.
 */
public interface RsaKeyFacade {

    @OperationType("alipay.client.getRSAKey")
    RsaKeyResult getRsaKey();

    class RsaKeyResult {
        public String rsaPK;
        public String rsaTS;
    }
}
