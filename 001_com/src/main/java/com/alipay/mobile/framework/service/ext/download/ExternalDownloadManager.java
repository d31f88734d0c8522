package com.alipay.mobile.framework.service.ext.download;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Downloads files for the client (with a notification) and tells a callback how it goes.
 */
public abstract class ExternalDownloadManager extends ExternalService {

    public abstract void addDownload(DownloadRequest request, DownloadCallback callback);

    public abstract boolean isDownloading(String downloadUrl);
}
