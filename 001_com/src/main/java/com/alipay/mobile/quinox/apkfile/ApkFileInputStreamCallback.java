package com.alipay.mobile.quinox.apkfile;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one entry of the APK; returns whether it was read.
 */
public interface ApkFileInputStreamCallback {
    boolean onInputStream(InputStream inputStream) throws IOException;
}
