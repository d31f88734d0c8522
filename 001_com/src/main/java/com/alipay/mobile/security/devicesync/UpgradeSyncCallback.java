/*
 * Receives long-link sync messages for one business name, acknowledges each to the sync service,
 * logs its arrival and drops it while UpdateUtils reports the upgrade silent interval. Messages
 * outside that interval are wrapped in a SyncMessageTask and run on the normal executor, which
 * calls the shared manager's handleSyncMessage. Commands are ignored.
 */
package com.alipay.mobile.security.devicesync;

import com.alipay.mobile.about.service.UpdateUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;

final class UpgradeSyncCallback implements ISyncCallback {
    final MicroApplicationContext applicationContext;
    final String bizName;
    final UpgradeSyncManager manager;
    final LongLinkSyncService syncService;

    UpgradeSyncCallback(UpgradeSyncManager upgradeSyncManager, MicroApplicationContext applicationContext, LongLinkSyncService syncService, String bizName) {
        this.manager = upgradeSyncManager;
        this.applicationContext = applicationContext;
        this.syncService = syncService;
        this.bizName = bizName;
    }

    public final void onReceiveMessage(SyncMessage message) {
        String bizName = this.bizName;
        LongLinkSyncService longLinkSyncService = this.syncService;
        LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", String.format("receive upgradeMsg sync message：%s", message.toString()));
        // The receipt is reported before the silent-interval check, so messages dropped below are
        // still acknowledged.
        longLinkSyncService.reportMsgReceived(message.userId, message.biz, message.id);
        LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.EVENT, "sync_arrived", "UPGRADE-SYNC-ARRIVE-0518-01", bizName, "", "");
        // Returning here skips both the not-silent trace and the handling task.
        if (UpdateUtils.isInUpgradeInterval()) {
            LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "在升级静默期，丢弃该条sync消息：" + bizName);
            return;
        }
        // Handling moves to an executor, so this callback returns without parsing, sleeping or
        // making the upgrade RPC itself.
        LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.EVENT, "sync_arrived_not_in_silent", "UPGRADE-SYNC-ARRIVE-NOT-SILENT-0518-02", bizName, "", "");
        ((TaskScheduleService) this.applicationContext.findServiceByInterface(TaskScheduleService.class.getName())).acquireExecutor(ScheduleType.NORMAL).execute(new SyncMessageTask(this, message));
    }

    /**
     * Sync commands for these business names are not acted on.
     */
    public final void onReceiveCommand(SyncCommand comm) {
    }
}
