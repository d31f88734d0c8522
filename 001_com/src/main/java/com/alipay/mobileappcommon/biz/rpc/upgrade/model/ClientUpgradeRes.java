package com.alipay.mobileappcommon.biz.rpc.upgrade.model;

import java.io.Serializable;

/**
 * The answer to an upgrade check: the result status (201 no new version; the others an optional, forced or
 * notice upgrade), the package to download and its md5, the texts to show and the conditions of a silent download.
 */
public class ClientUpgradeRes implements Serializable {
    public Integer resultStatus;
    public String memo;
    public String guideMemo;
    public String downloadURL;
    public String fullMd5;
    public String newestVersion;
    public String upgradeVersion;
    public String netType;
    public String userId;
    public int isWifi;
    public int silentType;
    public long upgradeValidTime;

    @Override
    public String toString() {
        return "ClientUpgradeRes{resultStatus=" + resultStatus + ", memo=" + memo + ", guideMemo=" + guideMemo
                + ", downloadURL=" + downloadURL + ", fullMd5=" + fullMd5 + ", newestVersion=" + newestVersion
                + ", upgradeVersion=" + upgradeVersion + ", netType=" + netType + ", userId=" + userId
                + ", isWifi=" + isWifi + ", silentType=" + silentType + ", upgradeValidTime=" + upgradeValidTime + "}";
    }
}
