package com.alipay.mobile.framework.service.ext.openplatform.apps;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.download.DownloadCallback;
import com.alipay.mobile.framework.service.ext.download.DownloadRequest;
import com.alipay.mobile.framework.service.ext.download.ExternalDownloadManager;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;

import java.io.File;

/**
 * An app of the app centre that is an Android package of its own (independantApp): downloaded as
 * an apk, installed by the system's installer; the package's arrival (PackageInstallReceiver)
 * completes the install, and the app goes on the recent list (AddRecentAppTask).
 */
public class ApkApp extends App {
    private static final String TAG = "ApkApp";

    private static Context context() {
        return AlipayApplication.getInstance().getApplicationContext();
    }

    private PackageInfo installedPackage() {
        try {
            return context().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isInstalled() {
        return !TextUtils.isEmpty(getPackageName()) && installedPackage() != null;
    }

    /** Installed, but in another version than the app centre's. */
    @Override
    public boolean isNeedUpgrade() {
        PackageInfo info = installedPackage();
        return info != null && !TextUtils.equals(info.versionName, getAppVersion());
    }

    @Override
    public boolean isDownloading() {
        ExternalDownloadManager manager = downloadManager();
        return hasDownloadUrl() && manager != null && manager.isDownloading(getDownloadUrl());
    }

    @Override
    public boolean isInstallBySystem() {
        return true;
    }

    @Override
    public void downloadApp() {
        ExternalDownloadManager manager = downloadManager();
        if (manager == null || !hasDownloadUrl() || manager.isDownloading(getDownloadUrl())) {
            return;
        }
        DownloadRequest request = new DownloadRequest();
        request.setAppId(getAppId());
        request.setTitle(getName(""));
        request.setDownloadUrl(getDownloadUrl());
        request.setFileName(getAppId() + "_" + getAppVersion() + ".apk");
        request.setShowRunningNotification(true);
        request.setAutoInstall(true);
        manager.addDownload(request, new DownloadCallback() {
            @Override
            public void onPrepare(DownloadRequest request) {
            }

            @Override
            public void onProgress(DownloadRequest request, int percent) {
            }

            @Override
            public void onFinish(DownloadRequest request, String path) {
                installApp(path);
            }

            @Override
            public void onFailed(DownloadRequest request, int code, String msg) {
                LoggerFactory.getTraceLogger().warn(TAG, "download failed: " + getAppId() + " " + code + " " + msg);
            }

            @Override
            public void onCancel(DownloadRequest request) {
            }
        });
    }

    @Override
    public void autoUpgradeApp() {
        downloadApp();
    }

    /** Hands the apk to the system's installer and waits for the package to arrive. */
    @Override
    public boolean installApp(String... filePaths) {
        if (filePaths == null || filePaths.length == 0 || TextUtils.isEmpty(filePaths[0]) || !new File(filePaths[0]).exists()) {
            return false;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        context().registerReceiver(new PackageInstallReceiver(this), filter);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePaths[0])), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context().startActivity(intent);
            return true;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "installApp: " + e);
            return false;
        }
    }

    @Override
    public void onInstallComplete(boolean isSuccess, boolean shouldUpdate) {
        super.onInstallComplete(isSuccess, shouldUpdate);
        if (isSuccess) {
            TaskScheduleService scheduler = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(TaskScheduleService.class.getName());
            scheduler.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(new AddRecentAppTask(this));
        }
    }

    /** Deletes the apks this app downloaded before, now that the package is installed. */
    void cleanOldVersions() {
        File[] files = new File(DownloadRequest.getDefaultDownloadDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(getAppId() + "_") && file.getName().endsWith(".apk")) {
                file.delete();
            }
        }
    }

    private static ExternalDownloadManager downloadManager() {
        return (ExternalDownloadManager) AlipayApplication.getInstance().getMicroApplicationContext()
                .getExtServiceByInterface(ExternalDownloadManager.class.getName());
    }
}
