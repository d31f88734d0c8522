package com.alibaba.wlc.a.a;

/**
 * Raised when an SMS cannot be classified locally.
 */
public class a extends Exception {
    public a(String message) {
        super(message);
    }
}
