package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

/**
 * Thrown by ResourceDownloader when a resource file could not be downloaded.
 */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
