/*
 * Holds startup until a process_start_tag file in the app's files directory is gone, giving up
 * after about 7 seconds. run skips the wait when the process_start preference notdelay is true. On
 * devices with more than two cores that aren't low-end, it waits on a new low-priority thread;
 * otherwise it waits on the calling thread.
 */
package com.alipay.mobile.quinox.splash;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.util.LowEndDeviceUtil;

import java.io.File;

public class ProcessStarter {
    public static void run(final Context context) {
        try {
            // Mode 4 is MODE_MULTI_PROCESS. A failure to read the preference is ignored, and the
            // wait goes ahead.
            if (context.getSharedPreferences("process_start", 4).getBoolean("notdelay", false)) {
                return;
            }
        } catch (Throwable th) {
        }
        if (Runtime.getRuntime().availableProcessors() > 2 && !LowEndDeviceUtil.isLowEndDevice(context)) {
            final int threadPriority = Process.getThreadPriority(Process.myPid());
            // With myPid as the thread id, this targets the process's main thread and drops it to
            // 19 until the new thread restores the saved priority.
            Process.setThreadPriority(Process.myPid(), 19);
            Thread thread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    Process.setThreadPriority(Process.myPid(), threadPriority);
                    ProcessStarter.waitForStart(context);
                }
            });
            thread.setPriority(1);
            thread.start();
            return;
        }
        waitForStart(context);
    }

    static void waitForStart(Context context) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        boolean z = true;
        while (z) {
            File file = new File(context.getFilesDir(), "process_start_tag");
            if (file.exists() && file.isFile()) {
                // Polls every 500 ms. Once 7000 ms have passed with the tag still present, it
                // deletes the tag and returns.
                if (SystemClock.elapsedRealtime() - elapsedRealtime < 7000) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                } else {
                    file.delete();
                    return;
                }
            } else {
                z = false;
            }
        }
    }
}
