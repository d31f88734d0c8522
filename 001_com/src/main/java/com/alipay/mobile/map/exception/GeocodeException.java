package com.alipay.mobile.map.exception;

/**
 * An address or place lookup that failed: no point given, or no answer from the server.
 */
public class GeocodeException extends RuntimeException {

    public GeocodeException() {
    }

    public GeocodeException(String message) {
        super(message);
    }

    public GeocodeException(Throwable cause) {
        super(cause);
    }
}
