package com.alibaba.wlc.core.exception;

public class WlcException extends RuntimeException {
    public WlcException(String message) {
        super(message);
    }

    public WlcException(Throwable cause) {
        super(cause);
    }
}
