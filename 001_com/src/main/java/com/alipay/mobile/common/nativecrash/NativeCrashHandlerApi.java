package com.alipay.mobile.common.nativecrash;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client's side of the native crash handler: the "key:value" head lines written at the top of
 * each native crash file (StartupSafeguard reads them back on the next start), and the listener
 * told when a native crash log is uploaded.
 */
public class NativeCrashHandlerApi {
    private static final Map<String, String> sCrashHeadInfo = new LinkedHashMap<String, String>();
    private static OnNativeCrashUploadListener sUploadListener;

    public interface OnNativeCrashUploadListener {
        void onUpload(String log);
    }

    public static void addCrashHeadInfo(String key, String value) {
        synchronized (sCrashHeadInfo) {
            sCrashHeadInfo.put(key, value);
        }
    }

    public static void setOnNativeCrashUploadListener(OnNativeCrashUploadListener listener) {
        sUploadListener = listener;
    }
}
