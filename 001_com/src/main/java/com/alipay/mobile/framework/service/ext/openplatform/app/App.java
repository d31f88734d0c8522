package com.alipay.mobile.framework.service.ext.openplatform.app;

import android.text.TextUtils;

import com.alipay.mobile.framework.service.ext.openplatform.domain.AppEntity;
import com.alipay.mobile.framework.service.ext.openplatform.persist.AppDao;

/**
 * An app of the app center: its record (appInfo) and how it is downloaded and installed; each
 * kind of app (H5, HCF, tiny, ...) fills in the install steps.
 */
public abstract class App {
    public AppEntity appInfo = new AppEntity();

    public String getAppId() {
        return appInfo.getAppId();
    }

    public String getAppVersion() {
        return appInfo.getVersion();
    }

    public String getPkgVersion() {
        return appInfo.getVersion();
    }

    public String getName(String language) {
        return appInfo.getName();
    }

    public String getSchemeUri(String language) {
        return appInfo.getSchemeUri();
    }

    public String getDownloadUrl() {
        return appInfo.getDownloadUrl();
    }

    public boolean hasDownloadUrl() {
        return !TextUtils.isEmpty(getDownloadUrl());
    }

    public String getInstallerType() {
        return appInfo.getInstallerType();
    }

    public String getPackageName() {
        return appInfo.getPackageName();
    }

    public boolean isDisplay() {
        return appInfo.isDisplay();
    }

    /** The display flag is one for all languages. */
    public boolean isDisplay(String language) {
        return appInfo.isDisplay();
    }

    public boolean isSmallProgram() {
        return appInfo.isTinyApp();
    }

    /** Taken off the server (status OFFLINE or OFFLINE_DELETE). */
    public boolean isOffline() {
        return appInfo.getStatus() != null && appInfo.getStatus().startsWith("OFFLINE");
    }

    /** The record is older than the app's update frequency (seconds) and should be fetched again. */
    public boolean checkNeedUpdate() {
        return System.currentTimeMillis() - appInfo.getLastRefreshTime() > appInfo.getUpdateFrequency() * 1000L;
    }

    public boolean isAlipayApp() {
        return appInfo.isAlipayApp();
    }

    public abstract boolean isNeedUpgrade();

    public abstract boolean isDownloading();

    public abstract boolean isInstallBySystem();

    public abstract boolean isInstalled();

    public abstract void downloadApp();

    public abstract void autoUpgradeApp();

    public abstract boolean installApp(String... filePaths);

    /** Tells the app's listeners how its install ended. */
    public void broadcastForApp(boolean isSuccess) {
    }

    /** A successful install keeps the app's record. */
    public void onInstallComplete(boolean isSuccess, boolean shouldUpdate) {
        if (isSuccess && shouldUpdate) {
            AppDao.getDao().saveOrUpdateAppEntity(appInfo);
        }
    }

    /** Work on one app, run on an executor. */
    public abstract class Task implements Runnable {
        protected final App app;

        public Task(App app) {
            this.app = app;
        }

        @Override
        public void run() {
            runTask();
        }

        public abstract void runTask();
    }
}
