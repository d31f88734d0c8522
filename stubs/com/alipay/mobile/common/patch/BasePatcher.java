// Stands in for the native binary-diff merge engine (bspatch) of the client's common library. The
// engine is not here, so every merge is refused (false) and its callers take their full-package path.
package com.alipay.mobile.common.patch;

import android.content.Context;
import android.util.Log;

public class BasePatcher {

    public static boolean patcher(String targetPath, String basePath, String diffPath, String targetMd5, String diffMd5) {
        Log.w("BasePatcher", "no diff merge engine: " + diffPath + " not merged");
        return false;
    }

    public static boolean patcherDir(Context context, String target, String base, String patch, String baseMd5, String patchMd5) {
        Log.w("BasePatcher", "no diff merge engine: " + patch + " not merged");
        return false;
    }
}
