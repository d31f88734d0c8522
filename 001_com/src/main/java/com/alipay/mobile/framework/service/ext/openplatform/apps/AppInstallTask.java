/*
 * Decides how one dynamic app gets installed: Nebula, already installed or downloading apps are
 * skipped, a version equal to the preinstall version is preinstalled, an available package is
 * installed directly, and anything else is downloaded.
 */
package com.alipay.mobile.framework.service.ext.openplatform.apps;

import android.text.TextUtils;

/**
 * 应用安装的Runnable
 */
final class AppInstallTask implements Runnable {

    final DynamicApp app;

    AppInstallTask(DynamicApp apkApp) {
        app = apkApp;
    }

    @Override
    public void run() {
        if (app.isNebulaApp() || app.isInstalled() || app.isDownloading()) {
            return;
        }
        if(TextUtils.equals(app.getAppVersion(), app.getPreinstallVersion())){ //不需要下载的预装应用
            app.preInstallApp();
            return;
        }
        if (app.isPkgAvailable()) {//包已经可用，则直接安装
            app.installApp();
        } else {
            app.doDownloadTask();
        }
    }
}
