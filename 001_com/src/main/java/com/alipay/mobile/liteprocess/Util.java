package com.alipay.mobile.liteprocess;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.List;

public class Util {

    /** The root Activity of the task in front, or null when it can't be told. */
    public static ComponentName getBaseActivity() {
        try {
            ActivityManager am = (ActivityManager) LauncherApplicationAgent.getInstance().getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            return tasks == null || tasks.isEmpty() ? null : tasks.get(0).baseActivity;
        } catch (SecurityException e) {
            return null;
        }
    }
}
