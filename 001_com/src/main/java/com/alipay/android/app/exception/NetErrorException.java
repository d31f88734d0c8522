package com.alipay.android.app.exception;

/**
 * A failed exchange with the server: a client-side error (no network, timeout) or a server one,
 * with its error code.
 */
public class NetErrorException extends Exception {
    private final boolean clientError;
    private final int errorCode;

    public NetErrorException(String message, int errorCode, boolean clientError) {
        super(message);
        this.errorCode = errorCode;
        this.clientError = clientError;
    }

    public boolean isClientError() {
        return clientError;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
