package com.alipay.mobile.framework.service.ext.openplatform.domain;

import java.io.Serializable;

/**
 * One stage (group of apps) of the app center for a user: its code, name, apps and refresh rules.
 */
public class StageViewEntity implements Serializable {

    private String userId;
    private String parentStageCode;
    private String secondStageCode;
    private String secondStageName;
    private String language;
    private String appList;
    private String shades;
    private String dataVersion;
    private boolean ignoreOrder;
    private boolean needHide;
    private int maxAppNum;
    private int maxShowAppNum;
    private int stageRank;
    private long refreshInterval;
    private long reportInterval;
    private long lastRefreshTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getParentStageCode() {
        return parentStageCode;
    }

    public void setParentStageCode(String parentStageCode) {
        this.parentStageCode = parentStageCode;
    }

    public String getSecondStageCode() {
        return secondStageCode;
    }

    public void setSecondStageCode(String secondStageCode) {
        this.secondStageCode = secondStageCode;
    }

    public String getSecondStageName() {
        return secondStageName;
    }

    public void setSecondStageName(String secondStageName) {
        this.secondStageName = secondStageName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAppList() {
        return appList;
    }

    public void setAppList(String appList) {
        this.appList = appList;
    }

    public String getShades() {
        return shades;
    }

    public void setShades(String shades) {
        this.shades = shades;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public boolean isIgnoreOrder() {
        return ignoreOrder;
    }

    public void setIgnoreOrder(boolean ignoreOrder) {
        this.ignoreOrder = ignoreOrder;
    }

    public boolean isNeedHide() {
        return needHide;
    }

    public void setNeedHide(boolean needHide) {
        this.needHide = needHide;
    }

    public int getMaxAppNum() {
        return maxAppNum;
    }

    public void setMaxAppNum(int maxAppNum) {
        this.maxAppNum = maxAppNum;
    }

    public int getMaxShowAppNum() {
        return maxShowAppNum;
    }

    public void setMaxShowAppNum(int maxShowAppNum) {
        this.maxShowAppNum = maxShowAppNum;
    }

    public int getStageRank() {
        return stageRank;
    }

    public void setStageRank(int stageRank) {
        this.stageRank = stageRank;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public long getReportInterval() {
        return reportInterval;
    }

    public void setReportInterval(long reportInterval) {
        this.reportInterval = reportInterval;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    @Override
    public String toString() {
        return "StageViewEntity[userId=" + userId + ", parentStageCode=" + parentStageCode + ", secondStageCode=" + secondStageCode + ", appList=" + appList + ", lastRefreshTime=" + lastRefreshTime + "]";
    }
}
