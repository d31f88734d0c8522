/* Stand-in for the shared long-link library (amnet) the push client can use, which is not part of this build. */
package com.alipay.mobile.common.amnet.api;

public interface AmnetResult {
    void notifyResult(boolean isSuccess);
}
