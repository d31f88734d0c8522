package com.alipay.mobile.common.transport.download;

import android.content.Context;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.http.HttpManager;
import com.alipay.mobile.common.transport.http.HttpUrlRequest;
import com.alipay.mobile.common.transport.http.HttpUrlResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Future;

/**
 * Downloads a DownloadRequest's url into its path (through a temporary file, so a failed download
 * leaves no partial file).
 */
public class DownloadManager extends HttpManager {

    public DownloadManager(Context context) {
        super(context);
    }

    public Future<Response> addDownload(DownloadRequest request) {
        return execute(request);
    }

    @Override
    protected HttpUrlResponse onResponse(HttpUrlRequest request, HttpUrlResponse response) throws IOException {
        File target = new File(((DownloadRequest) request).getPath());
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(target.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            out.write(response.getResData());
        } finally {
            out.close();
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot write " + target);
        }
        if (request.getCallback() != null) {
            request.getCallback().onProgressUpdate(request, 1.0d);
        }
        return response;
    }
}
