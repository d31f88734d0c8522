/*
 * Listens for package added or replaced broadcasts. When the data string names the wrapped app's
 * package, compared ignoring case, it reports a successful install to the app, cleans up older
 * versions and saves the app's info. Other actions and other packages are ignored.
 */
package com.alipay.mobile.framework.service.ext.openplatform.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.framework.service.ext.openplatform.persist.AppDao;

/**
 * 应用安装完成的回调广播接收器
 * 
 */
final class PackageInstallReceiver extends BroadcastReceiver {
    final ApkApp app;

    PackageInstallReceiver(ApkApp apkApp) {
        app = apkApp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action) || Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(action)) {
            String dataString = intent.getDataString();
            if (dataString != null && dataString.equalsIgnoreCase("package:" + app.getPackageName())) {
                app.onInstallComplete(true, true);
                app.cleanOldVersions();
                AppDao.getDao().saveOrUpdateAppEntity(app.appInfo);
                
            }
        }
    }
}
