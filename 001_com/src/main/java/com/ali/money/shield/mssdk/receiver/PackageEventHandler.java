package com.ali.money.shield.mssdk.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * 事件调度处理类
 */
public class PackageEventHandler {

    /**
     * 调度app_add事件
     */
    public void onPackageAdded(Context context, Intent intent) {
        // Work runs on a new thread so the broadcast caller is not blocked by the init wait and
        // risk check.
        InstallEventThread install = new InstallEventThread(this, context,
                intent);
        install.start();
    }

}
