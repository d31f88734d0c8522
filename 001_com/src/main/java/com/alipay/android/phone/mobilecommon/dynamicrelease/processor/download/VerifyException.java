package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

/**
 * Thrown by ResourceDownloader when a resource file fails its MD5 check.
 */
public class VerifyException extends Exception {
    public VerifyException(String message) {
        super(message);
    }
}
