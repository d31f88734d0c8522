/*
 * Detects whether the device's Android API level differs from the one recorded in the
 * "DynamicRelease" preferences, and if so wipes the hotpatch state. On the first call it only
 * records the current level and returns false. When the level has changed, it resets the reported
 * hotpatch version to "0", cleans the patch manager's patches, clears the preferences and deletes
 * the "hotpach.cache" file, then returns true.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alipay.euler.andfix.patch.PatchManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;

public final class ApiLevelChanged {
    public static final String KEY_API_LEVEL = "Build.VERSION.SDK_INT";

    public static boolean processApiLevelChanged(Context context, PatchManager patchManager){
        SharedPreferences sp = context.getSharedPreferences("DynamicRelease", Context.MODE_PRIVATE);
        int apiLevel = Build.VERSION.SDK_INT;
        final boolean apiLevelChanged;
        if (sp.contains(KEY_API_LEVEL)){
            apiLevelChanged = (apiLevel != sp.getInt(KEY_API_LEVEL, apiLevel));
        }else{
            apiLevelChanged = false;
            sp.edit().putInt(KEY_API_LEVEL, apiLevel).apply();
        }
        TraceLogger.d("DynamicRelease", "apiLevelChanged=" + apiLevelChanged + ", goto clear hotpatch things.");
        if (apiLevelChanged) {
            LoggerFactory.getLogContext().setHotpatchVersion("0");
            patchManager.cleanPatches(false);
            // Clearing the whole file also removes KEY_API_LEVEL, so the next call takes the
            // first-run branch: it records the new level and reports no change.
            sp.edit().clear().apply();
            File file = new File(context.getFilesDir(), HotpatchProcessor.HOTPACH_CACHE);
            if (file.exists()) {
                LoggerFactory.getTraceLogger().debug("DynamicRelease", "clearHotpatchState() : " + file);
                if (!file.delete()) {
                    file.deleteOnExit();
                }
            }
            HotpatchProcessor.clearHotpatchState(context);
        }
        return apiLevelChanged;
    }
}
