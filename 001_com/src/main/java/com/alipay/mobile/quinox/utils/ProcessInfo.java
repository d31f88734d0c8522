package com.alipay.mobile.quinox.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Which of the app's processes this is, from its name: the main process carries the package name,
 * the others "package:suffix" (push, tools, ext, sss, lite1..N).
 */
public class ProcessInfo {

    private final String mPackageName;
    private final String mProcessName;
    private final String mAlias;

    public ProcessInfo(Context context, String processName) {
        mPackageName = context.getPackageName();
        // An unreadable name is taken as the main process.
        mProcessName = TextUtils.isEmpty(processName) ? mPackageName : processName;
        int i = mProcessName.indexOf(':');
        mAlias = i < 0 ? "main" : mProcessName.substring(i + 1);
    }

    public String getProcessName() {
        return mProcessName;
    }

    /** "main", or the part after the colon. */
    public String getProcessAlias() {
        return mAlias;
    }

    public boolean isMainProcess() {
        return mProcessName.equals(mPackageName);
    }

    public boolean isPushProcess() {
        return "push".equals(mAlias);
    }

    public boolean isToolsProcess() {
        return "tools".equals(mAlias);
    }

    public boolean isExtProcess() {
        return "ext".equals(mAlias);
    }

    public boolean isSSSProcess() {
        return "sss".equals(mAlias);
    }

    public boolean isLiteProcess() {
        return mAlias.startsWith("lite");
    }
}
