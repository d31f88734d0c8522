/*
 * Receives long-link sync messages for the BIS-NOTIFY channel. Each message is logged and reported
 * as received to the sync service, then wrapped in a BisNotifySyncTask and passed to
 * SecurityUtil.executeTask. That task ends in SecuritySyncValve.syncBisNotify.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.security.securitycommon.clientsecurity.SecurityUtil;

final class BisNotifySyncCallback implements ISyncCallback {
    final LongLinkSyncService longLinkSyncService;
    final SecuritySyncValve syncValve;

    BisNotifySyncCallback(SecuritySyncValve securitySyncValve, LongLinkSyncService longLinkSyncService) {
        this.syncValve = securitySyncValve;
        this.longLinkSyncService = longLinkSyncService;
    }

    public void onReceiveMessage(SyncMessage syncMessage) {
        LoggerFactory.getTraceLogger().debug("SecuritySyncValve", String.format("receive BIS-NOTIFY sync message：%s", syncMessage.toString()));
        // Receipt is reported with the message's own user, biz and id before the task is
        // scheduled, so the acknowledgement is sent whatever the task later does.
        this.longLinkSyncService.reportMsgReceived(syncMessage.userId, syncMessage.biz, syncMessage.id);
        SecurityUtil.executeTask(TaskScheduleService.ScheduleType.NORMAL, new BisNotifySyncTask(this, syncMessage));
    }

    /**
     * Sync commands on this channel are ignored.
     */
    public void onReceiveCommand(SyncCommand syncCommand) {
    }
}
