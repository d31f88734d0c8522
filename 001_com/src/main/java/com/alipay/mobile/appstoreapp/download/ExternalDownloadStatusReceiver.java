package com.alipay.mobile.appstoreapp.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.framework.service.ext.download.DownloadCallback;
import com.alipay.mobile.framework.service.ext.download.DownloadRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the download service's status broadcasts to the callbacks registered for their URL; a
 * finish, fail or cancel ends the download and drops its callbacks.
 */
public class ExternalDownloadStatusReceiver extends BroadcastReceiver {

    private static final Map<String, List<DownloadCallback>> callbacksByUrl = new ConcurrentHashMap<String, List<DownloadCallback>>();

    public static void registerCallback(String downloadUrl, DownloadCallback callback) {
        if (downloadUrl == null || callback == null) {
            return;
        }
        List<DownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<DownloadCallback>();
            callbacksByUrl.put(downloadUrl, callbacks);
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** A download counts as running while callbacks wait for its end. */
    public static boolean isDownloadTaskExists(String downloadUrl) {
        if (downloadUrl == null) {
            return false;
        }
        List<DownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
        return callbacks != null && !callbacks.isEmpty();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String downloadUrl = intent == null ? null : intent.getStringExtra("downloadUrl");
        List<DownloadCallback> callbacks = downloadUrl == null ? null : callbacksByUrl.get(downloadUrl);
        if (callbacks == null) {
            return;
        }
        DownloadRequest request = intent.getParcelableExtra("downloadRequest");
        String status = intent.getStringExtra("status");
        for (DownloadCallback callback : callbacks) {
            if ("prepare".equals(status)) {
                callback.onPrepare(request);
            } else if ("downloading".equals(status)) {
                callback.onProgress(request, intent.getIntExtra("progress", 0));
            } else if ("finish".equals(status)) {
                callback.onFinish(request, intent.getStringExtra("filePath"));
            } else if ("fail".equals(status)) {
                callback.onFailed(request, intent.getIntExtra("errorCode", 0), intent.getStringExtra("errorMsg"));
            } else if ("cancel".equals(status)) {
                callback.onCancel(request);
            }
        }
        if ("finish".equals(status) || "fail".equals(status) || "cancel".equals(status)) {
            callbacksByUrl.remove(downloadUrl);
        }
    }
}
