package com.alipay.mobile.framework.service.common.impl;

import android.os.Bundle;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.framework.service.common.SilentDownloadService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SilentDownloadService over the transport's DownloadManager; one download per url and path.
 */
public class SilentDownloadServiceImpl extends SilentDownloadService {

    private final Map<String, DownloadRequest> running = new ConcurrentHashMap<String, DownloadRequest>();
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
    public void startSilentDownload(final String url, final String path, final SilentDownloadCallback callback) {
        final String id = url + "|" + path;
        if (running.containsKey(id)) {
            return;
        }
        DownloadRequest request = new DownloadRequest(url);
        request.setPath(path);
        request.setTransportCallback(new TransportCallback() {
            @Override
            public void onCancelled(Request request) {
                running.remove(id);
                callback.onCancel(request, url);
            }

            @Override
            public void onPreExecute(Request request) {
                callback.onStart(request, url);
            }

            @Override
            public void onPostExecute(Request request, Response response) {
                running.remove(id);
                callback.onComplete(request, response, path);
            }

            @Override
            public void onProgressUpdate(Request request, double percent) {
                callback.onProgress(request, percent);
            }

            @Override
            public void onFailed(Request request, int code, String msg) {
                running.remove(id);
                callback.onFailed(request, code, msg, msg);
            }
        });
        running.put(id, request);
        downloadManager.addDownload(request);
    }

    @Override
    public void stopSilentDownload(String url, String path) {
        DownloadRequest request = running.remove(url + "|" + path);
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public boolean isDownloading(String url, String path) {
        return running.containsKey(url + "|" + path);
    }
}
