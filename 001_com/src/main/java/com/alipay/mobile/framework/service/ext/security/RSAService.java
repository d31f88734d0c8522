package com.alipay.mobile.framework.service.ext.security;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The login server's RSA public key and its time stamp, for encrypting the password.
 */
public abstract class RSAService extends ExternalService {

    public abstract String getRsaKey();

    public abstract String getRsaTS();

    /** Offset of the server's clock against this device's, ms. */
    public abstract long getSafeRSATS();
}
