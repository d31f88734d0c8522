package com.alipay.android.app.exception;

/**
 * An error of the cash desk itself (bad frame, missing trade ...); its message is shown.
 */
public class AppErrorException extends Exception {
    public AppErrorException(String message) {
        super(message);
    }
}
