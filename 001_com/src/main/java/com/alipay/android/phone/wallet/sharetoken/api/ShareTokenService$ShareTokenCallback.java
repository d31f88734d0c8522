package com.alipay.android.phone.wallet.sharetoken.api;

/**
 * Outcome of making a share token.
 */
public interface ShareTokenService$ShareTokenCallback {
    void onSuccess(int code, String token);

    void onFailed(int code, String message);
}
