package com.alipay.mobile.phonecashier;

import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.PhoneCashierPaymentResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hands the cash desk's answer to an account authorisation back to the third party: the result
 * code, and the auth code the result carries (auth_code="...").
 */
final class AccountAuthCallback implements PhoneCashierCallback {
    private static final Pattern AUTH_CODE = Pattern.compile("auth_code=\"?([^\"&]+)");
    private final AccountAuthApp app;

    AccountAuthCallback(AccountAuthApp app) {
        this.app = app;
    }

    @Override
    public void onInstallFailed() {
    }

    @Override
    public void onPaySuccess(PhoneCashierPaymentResult result) {
        String authCode = null;
        Matcher m = AUTH_CODE.matcher(result.getResult() == null ? "" : result.getResult());
        if (m.find()) {
            authCode = m.group(1);
        }
        app.notifyAuthFinished(result.getResultCode(), authCode);
    }

    @Override
    public void onPayFailed(PhoneCashierPaymentResult result) {
        app.notifyAuthFinished(result.getResultCode(), null);
    }
}
