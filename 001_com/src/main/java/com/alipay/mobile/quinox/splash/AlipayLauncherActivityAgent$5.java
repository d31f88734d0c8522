/*
 * Dialog click listener that acts only for request code 0. When goSetting is false, it asks the
 * agent to check permissions again. When goSetting is true, it opens the system details settings
 * page for the fixed package name, then finishes the agent's activity and ends the process. Any
 * other request code does nothing.
 */
package com.alipay.mobile.quinox.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

class AlipayLauncherActivityAgent$5 implements DialogInterface.OnClickListener {
    final AlipayLauncherActivityAgent agent;
    private final boolean goSetting;
    private final int requestCode;

    AlipayLauncherActivityAgent$5(AlipayLauncherActivityAgent alipayLauncherActivityAgent, int requestCode, boolean goSet) {
        this.agent = alipayLauncherActivityAgent;
        this.requestCode = requestCode;
        this.goSetting = goSet;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        switch (this.requestCode) {
            case 0:
                // Returning here keeps the app alive while the permission check repeats.
                if (!this.goSetting) {
                    agent.checkPermission();
                    return;
                }
                Intent intent = new Intent();
                // The application details settings action is only available from API level 9 on.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", "com.eg.android.AlipayGphone", null));
                    intent.addFlags(268435456);
                    this.agent.mActivity.startActivity(intent);
                }
                // Runs even when the SDK check skips the settings page, so the goSetting path
                // always ends the process with status 10.
                this.agent.mActivity.finish();
                Process.killProcess(Process.myPid());
                System.exit(10);
                return;
            default:
                return;
        }
    }
}
