package com.alibaba.wireless.security.framework.file;

/**
 * A reflective call through Reflect failed; the cause is the reflection error.
 */
public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
