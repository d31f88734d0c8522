package com.alipay.mobile.appstoreapp.ui;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.service.ext.openplatform.AppInstallerTypeEnum;

final class InstallStatusChecker implements Runnable {
    final DownloadThread downloadThread;

    InstallStatusChecker(DownloadThread paramDownloadThread) {
        this.downloadThread = paramDownloadThread;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        // Stays open for independantApp installers, while the download still runs (install status
        // 4 or 7 of the older App API, read through isDownloading here), and while mApp is null;
        // every other case finishes the activity.
        if ((AppInstallerTypeEnum.getEnum(this.downloadThread.activity.app.getInstallerType().toString()) == AppInstallerTypeEnum.independantApp) || this.downloadThread.activity.app.isDownloading() || (this.downloadThread.activity.mApp == null)) {
            return;
        }
        this.downloadThread.activity.finish();
    }
}
