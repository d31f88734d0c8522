package com.alipay.mobile.logmonitor.util.upload;

import com.alipay.mobile.logmonitor.util.UploadConstants$Code;

/**
 * Outcome of one upload request.
 */
public interface UploadCallback {
    void onSuccess();

    void onError(UploadConstants$Code code, String message);
}
