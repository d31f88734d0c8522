package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.framework.service.CommonService;

/**
 * Downloads a file in the background without showing anything.
 */
public abstract class SilentDownloadService extends CommonService {

    /** Hears how a silent download goes. */
    public interface SilentDownloadCallback {

        void onStart(Request request, String id);

        void onProgress(Request request, double progress);

        void onFailed(Request request, int code, String message, String detailMsg);

        void onComplete(Request request, Response response, String path);

        void onCancel(Request request, String id);
    }

    public abstract void startSilentDownload(String url, String path, SilentDownloadCallback callback);

    public abstract void stopSilentDownload(String url, String path);

    public abstract boolean isDownloading(String url, String path);
}
