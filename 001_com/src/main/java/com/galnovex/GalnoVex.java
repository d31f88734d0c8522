package com.galnovex;

import android.content.Context;

/**
 * The LinearAlloc patcher as the host starts it (API 15 and below): logger and lib loader first,
 * then prepare (a crash from here on leaves the process key marked failed) and patch.
 */
public class GalnoVex {

    public static void setLogger(PatchLogger logger) {
        PatchManager.setLogger(logger);
    }

    public static void setCallback(LibLoader loader) {
        PatchManager.setLibLoader(loader);
    }

    public static void prepare(Context context, String processName) {
        PatchManager.markFailed(context, processName);
    }

    public static PatchResult patch(Context context, String processName) {
        return PatchManager.runPatch(context, processName);
    }
}
