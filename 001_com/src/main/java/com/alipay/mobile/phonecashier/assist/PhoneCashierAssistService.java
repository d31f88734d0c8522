package com.alipay.mobile.phonecashier.assist;

import com.alipay.mobile.framework.service.ext.ExternalService;

import java.util.Map;

/**
 * Gives the cash desk the signed-in user's pay identity.
 */
public abstract class PhoneCashierAssistService extends ExternalService {

    /** "extern_token", "logonId" and "userId" of the signed-in user. */
    public abstract Map<String, String> getUserInfo();
}
