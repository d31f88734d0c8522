package com.alipay.mobile.common.logging;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.ProcessInfo;

import java.util.List;
import java.util.Map;

/**
 * The current process as the running-process list names it. The main process is the package
 * itself; others are "package:alias".
 */
public class ProcessInfoImpl implements ProcessInfo {

    private final Context context;
    private final String packageName;
    private final String processName;
    private final String processAlias;

    public ProcessInfoImpl(Context context) {
        this.context = context;
        this.packageName = context == null ? "" : context.getPackageName();
        String name = findProcessName(context, Process.myPid());
        if (TextUtils.isEmpty(name)) {
            name = packageName;
        }
        this.processName = name;
        if (TextUtils.equals(name, packageName)) {
            processAlias = "main";
        } else {
            int index = name.lastIndexOf(':');
            processAlias = index >= 0 ? name.substring(index + 1) : name;
        }
    }

    private static String findProcessName(Context context, int pid) {
        if (context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                if (list != null) {
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.pid == pid) {
                            return info.processName;
                        }
                    }
                }
            } catch (Throwable e) {
                // fall through to the platform name
            }
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    @Override
    public boolean isMainProcess() {
        return "main".equals(processAlias);
    }

    @Override
    public boolean isPushProcess() {
        return "push".equals(processAlias);
    }

    @Override
    public boolean isExtProcess() {
        return "ext".equals(processAlias);
    }

    @Override
    public boolean isMainProcessExist() {
        return isMainProcess() || getMainProcessId() > 0;
    }

    @Override
    public String getProcessAlias() {
        return processAlias;
    }

    @Override
    public String getProcessName() {
        return processName;
    }

    /** The alias as a file-name prefix: "main", "push", ... */
    @Override
    public String getProcessTag() {
        return processAlias;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getMainProcessName() {
        return packageName;
    }

    @Override
    public int getProcessId() {
        return Process.myPid();
    }

    @Override
    public int getUserId() {
        return Process.myUid();
    }

    /** The pid of the main process, or -1 when it does not run. */
    @Override
    public int getMainProcessId() {
        if (isMainProcess()) {
            return Process.myPid();
        }
        if (context == null) {
            return -1;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (TextUtils.equals(info.processName, packageName)) {
                        return info.pid;
                    }
                }
            }
        } catch (Throwable e) {
            // not known
        }
        return -1;
    }

    /** Not recorded by this process; callers treat null as unknown. */
    @SuppressWarnings("rawtypes")
    @Override
    public Map getStartupReason() {
        return null;
    }
}
