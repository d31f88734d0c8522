package com.ali.money.shield.mssdk.risk;

import com.ali.money.shield.mssdk.util.SdkUtils;

/**
 * After init, clears the store of apps removed while the SDK was not listening.
 */
class PostInitThread extends Thread {
    final InitTask task;

    PostInitThread(InitTask task) {
        this.task = task;
        setName("mssdk.postinit");
    }

    @Override
    public void run() {
        SdkUtils.clearRemovedApps(task.checker.appContext);
    }
}
