package com.alipay.mobile.quinox.apkfile;

import android.content.Context;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * The app's own APK file, opened once: with java.util.zip, and with zip4j as the fall-back for
 * archives java.util.zip can't read. Null when the APK can't be opened (no file).
 */
public class ApkFile {

    private static ApkFile sInstance;

    private final String mPath;
    private ZipFile mZipFile;
    private net.lingala.zip4j.core.ZipFile mZipFile2;

    private ApkFile(Context context) {
        mPath = context.getApplicationInfo().sourceDir;
    }

    public static synchronized ApkFile getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ApkFile(context);
        }
        return sInstance;
    }

    private boolean exists() {
        return mPath != null && new File(mPath).isFile();
    }

    public synchronized ZipFile getZipFile() {
        if (mZipFile == null && exists()) {
            try {
                mZipFile = new ZipFile(mPath);
            } catch (Throwable t) {
                TraceLogger.w("ApkFile", "open " + mPath, t);
            }
        }
        return mZipFile;
    }

    public synchronized net.lingala.zip4j.core.ZipFile getZipFile2() {
        if (mZipFile2 == null && exists()) {
            try {
                mZipFile2 = new net.lingala.zip4j.core.ZipFile(mPath);
            } catch (Throwable t) {
                TraceLogger.w("ApkFile", "open(zip4j) " + mPath, t);
            }
        }
        return mZipFile2;
    }
}
