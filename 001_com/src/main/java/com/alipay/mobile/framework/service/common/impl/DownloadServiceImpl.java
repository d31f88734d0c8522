package com.alipay.mobile.framework.service.common.impl;

import android.os.Bundle;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.framework.service.common.DownloadService;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * The DownloadService, over the transport's DownloadManager.
 */
public class DownloadServiceImpl extends DownloadService {

    private DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle params) {
        downloadManager = new DownloadManager(getMicroApplicationContext().getApplicationContext());
    }

    @Override
    protected void onDestroy(Bundle params) {
        downloadManager.close();
    }

    @Override
    public Future<Response> addDownload(String url, String path, Map<String, String> headers, TransportCallback callback) {
        DownloadRequest request = new DownloadRequest(url);
        request.setPath(path);
        request.setTransportCallback(callback);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        return downloadManager.addDownload(request);
    }
}
