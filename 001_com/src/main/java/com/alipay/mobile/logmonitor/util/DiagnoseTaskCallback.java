package com.alipay.mobile.logmonitor.util;

/**
 * Outcome of one diagnosis task.
 */
public interface DiagnoseTaskCallback {
    void onSuccess();

    void onFailure(UploadConstants$Code failOutCode, String message);
}
