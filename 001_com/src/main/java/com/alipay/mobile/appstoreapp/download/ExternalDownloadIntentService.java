package com.alipay.mobile.appstoreapp.download;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.framework.service.ext.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Runs the download manager's "add" and "cancel" commands one intent at a time: each request is
 * fetched by the DownloadService into the default download folder, and its progress goes out as
 * local broadcasts (ACTION) that ExternalDownloadStatusReceiver hands to the callbacks.
 */
public class ExternalDownloadIntentService extends IntentService {

    /** Local broadcast of a download's status; extras downloadUrl, downloadRequest, status, filePath, progress, errorCode, errorMsg. */
    public static final String ACTION = "com.alipay.mobile.appstoreapp.DOWNLOAD_EVENT";
    private static final String TAG = "ExternalDownloadIntentService";

    /** One live download per URL. */
    private static final Map<String, Future<?>> taskFutures = new ConcurrentHashMap<String, Future<?>>();

    public ExternalDownloadIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String command = intent.getStringExtra("command");
        if ("cancel".equals(command)) {
            cancelDownload(intent.getStringExtra("downloadUrl"));
            return;
        }
        if (!"add".equals(command)) {
            return;
        }
        // The app centre sends its batch as a list, other callers one request.
        ArrayList<DownloadRequest> requests;
        if (intent.getBooleanExtra("isUsedInAppCenter", false)) {
            requests = intent.getParcelableArrayListExtra("request");
        } else {
            requests = new ArrayList<DownloadRequest>();
            requests.add((DownloadRequest) intent.getParcelableExtra("request"));
        }
        if (requests == null) {
            return;
        }
        DownloadService downloadService = (DownloadService) AlipayApplication.getInstance().getMicroApplicationContext()
                .findServiceByInterface(DownloadService.class.getName());
        for (DownloadRequest request : requests) {
            if (request == null || request.getDownloadUrl() == null || downloadService == null) {
                continue;
            }
            String url = request.getDownloadUrl();
            Future<?> future = taskFutures.get(url);
            if (future != null && !future.isDone()) {
                continue;
            }
            String name = request.getFileName();
            if (name == null || name.trim().length() == 0) {
                name = url.substring(url.lastIndexOf('/') + 1);
            }
            String filePath = DownloadRequest.getDefaultDownloadDir() + "/" + new File(name).getName();
            LoggerFactory.getTraceLogger().debug(TAG, "addDownload " + url + " -> " + filePath);
            future = downloadService.addDownload(url, filePath, null, new StatusCallback(request, filePath));
            if (future != null) {
                taskFutures.put(url, future);
            }
        }
    }

    /** Stops the download of the URL, if one runs. */
    public static void cancelDownload(String downloadUrl) {
        if (downloadUrl == null) {
            return;
        }
        Future<?> future = taskFutures.remove(downloadUrl);
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }
    }

    /** Tells the status receiver how one request goes. */
    private static final class StatusCallback implements TransportCallback {
        private final DownloadRequest request;
        private final String filePath;

        StatusCallback(DownloadRequest request, String filePath) {
            this.request = request;
            this.filePath = filePath;
        }

        private void send(String status, Intent intent) {
            intent.setAction(ACTION);
            intent.putExtra("downloadUrl", request.getDownloadUrl());
            intent.putExtra("downloadRequest", request);
            intent.putExtra("filePath", filePath);
            intent.putExtra("status", status);
            LocalBroadcastManager.getInstance(AlipayApplication.getInstance().getApplicationContext()).sendBroadcast(intent);
        }

        @Override
        public void onPreExecute(Request r) {
            send("prepare", new Intent());
        }

        @Override
        public void onProgressUpdate(Request r, double percent) {
            send("downloading", new Intent().putExtra("progress", (int) (percent * 100)));
        }

        @Override
        public void onPostExecute(Request r, Response response) {
            taskFutures.remove(request.getDownloadUrl());
            send("finish", new Intent());
        }

        @Override
        public void onFailed(Request r, int code, String msg) {
            taskFutures.remove(request.getDownloadUrl());
            send("fail", new Intent().putExtra("errorCode", code).putExtra("errorMsg", msg));
        }

        @Override
        public void onCancelled(Request r) {
            taskFutures.remove(request.getDownloadUrl());
            new File(filePath).delete();
            send("cancel", new Intent());
        }
    }
}
