package com.alipay.mobile.nebula.provider;

import android.content.Context;

/**
 * Builds a new offline package of an H5 app from the old package and a diff patch.
 */
public interface H5PatchProvider {

    /** Applies patchFilePath to oldApkPath, writing newApkName under basePackagePath; true when it worked. */
    boolean patcherDir(Context context, String basePackagePath, String basePackageName, String oldApkPath,
                       String patchFilePath, String newApkName);
}
