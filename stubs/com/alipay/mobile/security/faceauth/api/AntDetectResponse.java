// Stands in for the face-detection SDK's answer: the token of a finished face check.
package com.alipay.mobile.security.faceauth.api;

public class AntDetectResponse {
    private final String token;

    public AntDetectResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
