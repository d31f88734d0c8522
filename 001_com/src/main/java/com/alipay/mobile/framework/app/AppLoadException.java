package com.alipay.mobile.framework.app;

/**
 * A micro application could not be started: no application is registered under the id, or its
 * class could not be made.
 */
public class AppLoadException extends RuntimeException {

    public AppLoadException(String message) {
        super(message);
    }

    public AppLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
