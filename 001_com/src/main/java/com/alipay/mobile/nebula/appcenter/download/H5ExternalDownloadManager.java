package com.alipay.mobile.nebula.appcenter.download;

/**
 * Downloads files for H5 pages in a service of the calling process, reporting to callbacks by url.
 */
public interface H5ExternalDownloadManager {

    void addDownload(H5DownloadRequest request, H5DownloadCallback callback);

    void cancel(String downloadUrl);

    boolean isDownloading(String downloadUrl);

    /** The download service class of the calling process. */
    Class<?> getService();
}
