// Stands in for the identity-verification SDK's result listener; no verification service is here.
package com.alipay.mobile.verifyidentity.callback;

import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

public interface VIListenerByVerifyId {
    void onVerifyResult(String verifyId, String result, String step, VerifyIdentityResult identityResult);
}
