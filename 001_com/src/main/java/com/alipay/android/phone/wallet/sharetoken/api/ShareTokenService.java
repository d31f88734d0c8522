package com.alipay.android.phone.wallet.sharetoken.api;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The share-token service (turns share content into a token the user pastes into another app);
 * looked up through the micro application context.
 */
public abstract class ShareTokenService extends ExternalService {
    public abstract void shareTokenwithShareData(ShareTokenData data, ShareTokenCallback callback);

    /**
     * Outcome of making a share token.
     */
    public interface ShareTokenCallback {
        void onSuccess(int code, String token);

        void onFailed(int code, String message);
    }
}
