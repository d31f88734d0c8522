package com.alipay.mobile.quinox.error;

/**
 * A bundle's resources could not be built; the startup safeguard then re-checks the bundle files.
 */
public class BundleResourceException extends RuntimeException {
    public BundleResourceException(String message) {
        super(message);
    }
}
