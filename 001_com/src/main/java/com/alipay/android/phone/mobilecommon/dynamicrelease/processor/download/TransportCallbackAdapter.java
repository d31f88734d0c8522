/*
 * Passes transport-layer download events on to a DownloadCallback, dropping the Request and
 * Response arguments and forwarding only the error code, reason or progress value. Each method
 * does nothing when the wrapped callback is null, so a request can carry the adapter even without
 * a listener.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.DownloadCallback;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;

public final class TransportCallbackAdapter implements TransportCallback {
    private final DownloadCallback callback;
    public TransportCallbackAdapter(DownloadCallback callback) {
        this.callback = callback;
    }

    public final void onCancelled(Request request) {
        if (this.callback != null) {
            callback.onCancelled();
        }
    }

    @Override
    public final void onFailed(Request request, int errorCode, String reason) {
        if (this.callback != null) {
            callback.onFailed(errorCode, reason);
        }
    }

    @Override
    public final void onPostExecute(Request request, Response response) {
        if (this.callback != null) {
            callback.onPostExecute();
        }
    }

    public final void onPreExecute(Request request) {
        if (this.callback != null) {
            callback.onPreExecute();
        }
    }

    /**
     * percent is passed on unchanged, in whatever scale the transport layer reports.
     */
    public final void onProgressUpdate(Request request, double percent) {
        if (this.callback != null) {
            callback.onProgressUpdate(percent);
        }
    }
}
