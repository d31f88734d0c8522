package com.alibaba.wlc.a.a;

/**
 * Raised when an SMS cannot be classified locally.
 */
public class ClassifyException extends Exception {
    public ClassifyException(String message) {
        super(message);
    }
}
