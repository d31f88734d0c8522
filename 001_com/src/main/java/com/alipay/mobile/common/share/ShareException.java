package com.alipay.mobile.common.share;

/**
 * Why a share to a channel failed.
 */
public class ShareException extends Exception {

    public ShareException(String message) {
        super(message);
    }

    public ShareException(String message, Throwable cause) {
        super(message, cause);
    }
}
