package com.alipay.mobile.security.otp;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The account's one-time-password store; the stand-alone pay code reads its seed once it is set up.
 */
public abstract class OtpManager extends ExternalService {

    /** The OTP serial of the logged-in account, or empty when none is set up. */
    public abstract String getOtpNum();
}
