package com.alipay.mobile.framework.service.ext.about;

import java.io.Serializable;

/**
 * An upgrade offer as the login result brings it.
 */
public class UpdateInfo implements Serializable {
    public String downloadURL;
    public String fullMd5;
    public String guideMemo;
    public String memo;
    public String newestVersion;
    public int resultStatus;
    public String upgradeVersion;
    public String lightUpgradeURL;
    public String lightUpgradeMd5;
}
