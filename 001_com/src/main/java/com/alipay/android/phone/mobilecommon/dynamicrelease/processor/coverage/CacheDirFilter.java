/*
 * Accepts only directories whose absolute path starts with neither of two given paths, so a
 * directory listing returns the stale version directories and spares the two kept ones.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage;

import java.io.File;
import java.io.FileFilter;

final class CacheDirFilter implements FileFilter {
    final String applyDirPath;
    final String bundleDirPath;

    CacheDirFilter(String bundleDirPath, String applyDirPath) {
        this.bundleDirPath = bundleDirPath;
        this.applyDirPath = applyDirPath;
    }

    @Override
    public final boolean accept(File pathname) {
        // The test is a prefix match: with bundleDirPath ending in bundle/12, a sibling bundle/123
        // is also rejected and therefore kept.
        return pathname.isDirectory() && !pathname.getAbsolutePath().startsWith(this.bundleDirPath) && !pathname.getAbsolutePath().startsWith(this.applyDirPath);
    }
}
