package com.alipay.android.phone.wallet.sharetoken.api;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The share-token service (turns share content into a token the user pastes into another app);
 * looked up through the micro application context.
 */
public abstract class ShareTokenService extends ExternalService {
    public abstract void shareTokenwithShareData(ShareTokenData data, ShareTokenService$ShareTokenCallback callback);
}
