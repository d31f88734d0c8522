package com.alipay.mobile.framework.service.ext.openplatform.domain;

import java.io.Serializable;

/**
 * An app of the app center as the client keeps it: names, package, where to get it and how it shows.
 */
public class AppEntity implements Serializable {

    private String appId;
    private String name;
    private String version;
    private String desc;
    private String slogan;
    private String iconUrl;
    private String downloadUrl;
    private String incrementPkgUrl;
    private String h5AppCdnBaseUrl;
    private String md5;
    private int size;
    private String installerType;
    private String packageName;
    private String pageUrl;
    private String schemeUri;
    private String status;
    private String appSource;
    private String downloadScene;
    private String language;
    private String extra;
    private boolean alipayApp;
    private boolean autoAuthorize;
    private boolean autoStatus;
    private boolean display;
    private boolean needAuthorize;
    private boolean recommend;
    private boolean tinyApp;
    private boolean gray;
    private int updateFrequency;
    private long lastRefreshTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIncrementPkgUrl() {
        return incrementPkgUrl;
    }

    public void setIncrementPkgUrl(String incrementPkgUrl) {
        this.incrementPkgUrl = incrementPkgUrl;
    }

    public String getH5AppCdnBaseUrl() {
        return h5AppCdnBaseUrl;
    }

    public void setH5AppCdnBaseUrl(String h5AppCdnBaseUrl) {
        this.h5AppCdnBaseUrl = h5AppCdnBaseUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getInstallerType() {
        return installerType;
    }

    public void setInstallerType(String installerType) {
        this.installerType = installerType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getSchemeUri() {
        return schemeUri;
    }

    public void setSchemeUri(String schemeUri) {
        this.schemeUri = schemeUri;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAppSource() {
        return appSource;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public String getDownloadScene() {
        return downloadScene;
    }

    public void setDownloadScene(String downloadScene) {
        this.downloadScene = downloadScene;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isAlipayApp() {
        return alipayApp;
    }

    public void setAlipayApp(boolean alipayApp) {
        this.alipayApp = alipayApp;
    }

    public boolean isAutoAuthorize() {
        return autoAuthorize;
    }

    public void setAutoAuthorize(boolean autoAuthorize) {
        this.autoAuthorize = autoAuthorize;
    }

    public boolean isAutoStatus() {
        return autoStatus;
    }

    public void setAutoStatus(boolean autoStatus) {
        this.autoStatus = autoStatus;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isNeedAuthorize() {
        return needAuthorize;
    }

    public void setNeedAuthorize(boolean needAuthorize) {
        this.needAuthorize = needAuthorize;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isTinyApp() {
        return tinyApp;
    }

    public void setTinyApp(boolean tinyApp) {
        this.tinyApp = tinyApp;
    }

    public boolean isGray() {
        return gray;
    }

    public void setGray(boolean gray) {
        this.gray = gray;
    }

    public int getUpdateFrequency() {
        return updateFrequency;
    }

    public void setUpdateFrequency(int updateFrequency) {
        this.updateFrequency = updateFrequency;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    @Override
    public String toString() {
        return "AppEntity[appId=" + appId + ", name=" + name + ", version=" + version + ", installerType=" + installerType + ", status=" + status + ", downloadUrl=" + downloadUrl + "]";
    }
}
