/*
 * Registers four upgrade sync business names on one new UpgradeSyncManager, so all of them share
 * its message handling. When AuthUtil reports a completed upgrade, it logs the success with an
 * install-type label and then clears the stored click-upgrade values.
 */
package com.alipay.mobile.security.devicesync;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.util.AuthUtil;

public class DeviceSyncMsgInit implements Runnable {
    @Override
    public void run() {
        UpgradeSyncManager manager = new UpgradeSyncManager();
        manager.registerUpgradeSync("MS-DUPGRADE");
        manager.registerUpgradeSync("MS-UIDUPGRADE");
        manager.registerUpgradeSync("MS-DUPGRADE-G");
        manager.registerUpgradeSync("MS-UIDUPGRADE-G");
        if (AuthUtil.checkIsUpgradeSuccess()) {
            LoggerFactory.getTraceLogger().info("DeviceSyncMsgInit", "升级最新版本成功，版本号=");
            int upgradeInstallType = AuthUtil.getUpgradeInstallType();
            String installType = "INSTALL-BY-NORMAL";
            // Codes 33, 22 and 11 map to the force, normal and silent labels; any other code keeps
            // the normal label set above.
            switch (upgradeInstallType) {
                case 33:
                    installType = "INSTALL-BY-FORCE";
                    break;
                case 22:
                    installType = "INSTALL-BY-NORMAL";
                    break;
                case 11:
                    installType = "INSTALL-BY-SILENT";
                    break;
                default:
                    break;
            }
            // The last version is read for this trace before both stored values are removed below.
            LoggerUtils.logKeyBizTraceSingle("UPGRADE-INSTALL-SUCCESS-160216-002", installType, "UpgradeInstallSucccess", "lastversion", AuthUtil.getClickInstallLastVersion());
            AuthUtil.removeClickUpgradeTargetVersion();
            AuthUtil.removeClickInstallLastVersion();
        }
    }
}
