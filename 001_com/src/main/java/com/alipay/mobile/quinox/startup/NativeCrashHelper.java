/*
 * Treats a native crash log as not worth handling when it is empty or holds any of a fixed set of
 * marker texts.
 */
package com.alipay.mobile.quinox.startup;

import android.text.TextUtils;

class NativeCrashHelper {

    /**
     * Plain substring search, so each two-part case needs both texts anywhere in the log.
     */
    static boolean isUselessCrash(String log) {
        if (TextUtils.isEmpty(log) ||
                ((log.contains("dvmLinearAlloc") && log.contains("LinearAlloc exceeded capacity"))
                        || log.contains("Thread Name: 'GCDaemon'")
                        || log.contains("/system/lib/libhwui.so (_ZN7android10uirenderer12renderthread12RenderThread10threadLoopEv)")
                        || log.contains("Thread Name: 'RenderThread'")
                        || (log.contains("com.alipay.mobile.common.logging.d.run(LogContextImpl.java") && log.contains("Thread Name: 'LogAppendWorker'"))
                )) {
            return true;
        }
        return false;
    }
}
