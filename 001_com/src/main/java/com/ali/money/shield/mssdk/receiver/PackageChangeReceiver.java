package com.ali.money.shield.mssdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.money.shield.mssdk.util.Logger2;

/**
 * APP卸载事件侦听器。当APP删除时 调用此广播进行启动
 * 
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * 当APP删除时 调用此广播进行启动
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null
                && Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction())) {
            Logger2.logInfo("MS-SDK", "-----package removed broadcast-----");
            String packageName = intent.getDataString();
            Logger2.logInfo("MS-SDK", packageName + " removed");

            // Data string has the form "package:name"; the part after the first colon is the
            // package name, and input without a colon is dropped.
            String[] tmp = packageName.split(":");
            if (tmp == null || tmp.length <= 1) {
                return;
            }

            // Lookup, report and delete run off the receiver thread.
            AppRemoveThread at = new AppRemoveThread(this, context, tmp[1]);
            at.start();
        }
    }

}
