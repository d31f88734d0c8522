/*
 * Runnable that raises the thread it runs on to the top Java priority and calls
 * PermissionGuard.abolishExecutable with the flag false.
 */
package com.alipay.mobile.quinox.security;

import android.content.Context;

final class AbolishTask implements Runnable {
    final Context context;
    final boolean flag;

    AbolishTask(Context context) {
        this.context = context;
        this.flag = false;
    }

    @Override
    public final void run() {
        Thread.currentThread().setPriority(10);
        PermissionGuard.abolishExecutable(this.context, this.flag);
    }
}
