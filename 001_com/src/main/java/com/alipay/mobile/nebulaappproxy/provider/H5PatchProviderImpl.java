/*
 * Implements the patch provider hook by handing every argument unchanged to BasePatcher.patcherDir
 * and returning its boolean result, so all patching work happens inside BasePatcher.
 */
package com.alipay.mobile.nebulaappproxy.provider;

import android.content.Context;

import com.alipay.mobile.common.patch.BasePatcher;
import com.alipay.mobile.nebula.provider.H5PatchProvider;

public class H5PatchProviderImpl implements H5PatchProvider {
    @Override
    public boolean patcherDir(Context context, String basePackagePath, String basePackageName,
                              String oldApkPath, String patchFilePath, String newApkName) {
        return BasePatcher.patcherDir(context,basePackagePath,basePackageName,oldApkPath,patchFilePath,newApkName);
    }
}
