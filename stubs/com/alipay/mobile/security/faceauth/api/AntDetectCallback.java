// Stands in for the face-detection SDK's result callback; no face SDK or camera check is here.
package com.alipay.mobile.security.faceauth.api;

public interface AntDetectCallback {
    void onResult(AntDetectResponse response);
}
