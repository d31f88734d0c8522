/*
 * Decides whether to put the launcher service in the foreground. It starts only below API 24, when
 * NotificationService.launcherDisabled is false, and when no LauncherServiceError marker file
 * exists in the app's files directory. On start it passes an empty Notification to
 * startLauncherForeground, and on API 18 and up it then calls
 * NotificationService.removeLauncherNotice.
 */
package com.alipay.pushsdk.push;

import android.app.Notification;
import android.os.Build;

import com.alipay.pushsdk.util.log.LogUtil;

import java.io.File;

/**
 * Threaded handling of LauncherStart
 */
final class LauncherStartTask implements Runnable {
    final NotificationService service;
    
    LauncherStartTask(
        NotificationService paramNotificationService) {
        service = paramNotificationService;
    }
    
    public final void run() {
        // 定义启动开关变量，默认启动
        boolean shouldStart = true;
        if (Build.VERSION.SDK_INT >= 24) {
            // Android7.0及以上的版本不启动
            shouldStart = false;
        }
        
        if (NotificationService.launcherDisabled) {
            // 已关闭时不启动
            shouldStart = false;
        }
        
        try {
            String filepath = service.getFilesDir()
                .getAbsolutePath() + File.separator + "LauncherServiceError";
            File file = new File(filepath);
            // 存在启动错误标记文件时不启动
            if (file.exists()) {
                shouldStart = false;
            }
        } catch (Throwable localException1) {
            // Any failure while locating or checking the marker file also blocks the start.
            LogUtil.printErr(localException1);
            shouldStart = false;
        }
        
        if (shouldStart) {
            LogUtil.i("LauncherService.onCreate.shouldStart");
            service.startLauncherForeground(new Notification());
            
            //针对 4.3及以上手机
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Runs only after the service is already in the foreground.
                NotificationService.removeLauncherNotice();
            }
        } else {
            LogUtil.i("LauncherService.onCreate.shouldNotStart");
        }
    }
}
