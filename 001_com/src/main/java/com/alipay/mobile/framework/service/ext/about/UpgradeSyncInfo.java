package com.alipay.mobile.framework.service.ext.about;

import java.io.Serializable;

/**
 * An update offer pushed over the long link.
 */
public class UpgradeSyncInfo implements Serializable {
    public int resultStatus;
    public String downloadURL;
    public String newestVersion;
    public String guideMemo;
    public String fullMd5;
    public String upgradeVersion;
    public String netType;
    public String utdid;
    public String userId;
    public String currentVersion;
    public int syncUpgradeSleepTime;
    public int isWifi;
    public int silentType;
    public int upgradeValidTime;

    @Override
    public String toString() {
        return "UpgradeSyncInfo[resultStatus=" + resultStatus + ", newestVersion=" + newestVersion + ", upgradeVersion="
                + upgradeVersion + ", downloadURL=" + downloadURL + ", netType=" + netType + ", silentType=" + silentType + "]";
    }
}
