/*
 * Task queued five seconds after the first tab layout; running it only starts the launcher service
 * through LauncherService's static starter.
 */
package com.alipay.android.launcher;

import com.alipay.android.launcher.service.LauncherService;

class TabLauncherFragment$TabChangeTimeRunnable$2 implements Runnable {
    final TabLauncherFragment$TabChangeTimeRunnable runnable;

    TabLauncherFragment$TabChangeTimeRunnable$2(TabLauncherFragment$TabChangeTimeRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        LauncherService.startLauncherService();
    }
}
