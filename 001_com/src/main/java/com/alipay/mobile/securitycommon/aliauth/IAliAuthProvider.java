package com.alipay.mobile.securitycommon.aliauth;

/**
 * Who is logged in to the wallet, for the linked shopping-app sign-in.
 */
public interface IAliAuthProvider {
    String getLoginId();

    String getUserId();
}
