// Stands in for the identity-verification SDK's result data (its code).
package com.alipay.mobile.verifyidentity.data;

public class VerifyIdentityResult {
    private final String code;

    public VerifyIdentityResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
