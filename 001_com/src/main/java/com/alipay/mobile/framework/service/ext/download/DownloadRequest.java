package com.alipay.mobile.framework.service.ext.download;

/**
 * A file the download manager is asked to fetch, and how to show it.
 */
public class DownloadRequest {

    private String appId;
    private String title;
    private String description;
    private String downloadUrl;
    private String fileName;
    private boolean showRunningNotification;
    private boolean autoInstall;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isShowRunningNotification() {
        return showRunningNotification;
    }

    public void setShowRunningNotification(boolean showRunningNotification) {
        this.showRunningNotification = showRunningNotification;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }
}
