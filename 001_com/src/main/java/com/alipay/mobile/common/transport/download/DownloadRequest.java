package com.alipay.mobile.common.transport.download;

import com.alipay.mobile.common.transport.http.HttpUrlRequest;

/**
 * A GET whose body is written to a file.
 */
public class DownloadRequest extends HttpUrlRequest {

    private String mPath;

    public DownloadRequest(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
