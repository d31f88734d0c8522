/*
 * One enum constant that carries the config file name bundles.cfg in a final field.
 */
package com.alipay.mobile.quinox.bundle;

public enum BundleMode {
    ByteData("bundles.cfg");
    
    public final String fileName;

    private BundleMode(String str) {
        this.fileName = str;
    }
}
