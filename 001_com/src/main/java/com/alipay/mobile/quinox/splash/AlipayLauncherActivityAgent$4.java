/*
 * Dialog click listener that acts only for request code 0 and ignores which button was pressed. If
 * both storage-write and phone-state permissions are granted, it wakes every thread waiting on the
 * Application monitor so they can continue. Otherwise it finishes the activity and ends the
 * process. Any other request code does nothing.
 */
package com.alipay.mobile.quinox.splash;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Process;
import android.support.v4.content.PermissionChecker;

class AlipayLauncherActivityAgent$4 implements DialogInterface.OnClickListener {
    final AlipayLauncherActivityAgent agent;
    private final Activity activity;
    private final int requestCode;

    AlipayLauncherActivityAgent$4(AlipayLauncherActivityAgent alipayLauncherActivityAgent, int requestCode, Activity activity) {
        this.agent = alipayLauncherActivityAgent;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        switch (this.requestCode) {
            case 0:
                // Zero is PermissionChecker's granted result. Both checks must pass, so one denied
                // permission sends control to the exit branch.
                if (PermissionChecker.checkSelfPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && PermissionChecker.checkSelfPermission(this.activity, "android.permission.READ_PHONE_STATE") == 0) {
                    Application application = this.activity.getApplication();
                    // The monitor must be held to call notifyAll, and waiters must use this same
                    // Application object.
                    synchronized (application) {
                        application.notifyAll();
                    }
                } else {
                    // The activity is finished first, then the process is killed, and System.exit
                    // ends with status 10.
                    this.activity.finish();
                    Process.killProcess(Process.myPid());
                    System.exit(10);
                }
                return;
            default:
                return;
        }
    }
}
