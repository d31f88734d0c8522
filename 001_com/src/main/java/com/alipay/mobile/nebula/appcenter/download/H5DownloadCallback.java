package com.alipay.mobile.nebula.appcenter.download;

/**
 * Hears the steps of a download of the H5 container.
 */
public interface H5DownloadCallback {

    void onPrepare(H5DownloadRequest request);

    void onProgress(H5DownloadRequest request, int progress);

    void onFinish(H5DownloadRequest request, String filePath);

    void onFailed(H5DownloadRequest request, int errorCode, String errorMsg);

    void onCancel(H5DownloadRequest request);
}
