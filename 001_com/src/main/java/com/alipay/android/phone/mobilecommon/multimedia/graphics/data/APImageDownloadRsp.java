package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

/**
 * The result of an image download: the image's url and the local file it was stored in.
 */
public class APImageDownloadRsp {

    private String url;
    private String sourcePath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
