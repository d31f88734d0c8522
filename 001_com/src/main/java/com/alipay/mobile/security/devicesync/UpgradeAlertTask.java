/*
 * Runnable queued after upgrade data has been stored; its run asks the UpdateAlertHelper for the
 * saved context to try showing the update dialog, away from the thread that handled the message.
 */
package com.alipay.mobile.security.devicesync;

import com.alipay.mobile.about.service.UpdateAlertHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MicroApplicationContext;

final class UpgradeAlertTask implements Runnable {
    final MicroApplicationContext applicationContext;
    final UpgradeSyncManager manager;

    UpgradeAlertTask(UpgradeSyncManager upgradeSyncManager, MicroApplicationContext applicationContext) {
        this.manager = upgradeSyncManager;
        this.applicationContext = applicationContext;
    }

    public final void run() {
        LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "upgradeNowIfComformCondition()");
        UpdateAlertHelper.getInstance(this.applicationContext).tryToAlertUpdateDialog();
    }
}
