package com.alipay.mobile.framework.service.ext.download;

/**
 * Hears a download's start, progress (percent) and end.
 */
public interface DownloadCallback {

    void onPrepare(DownloadRequest request);

    void onProgress(DownloadRequest request, int percent);

    void onFinish(DownloadRequest request, String path);

    void onFailed(DownloadRequest request, int code, String msg);

    void onCancel(DownloadRequest request);
}
