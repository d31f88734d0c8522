/*
 * Receives sync messages for the face-login channel. Each message is logged and scheduled as a
 * FaceLoginSyncTask through SecurityUtil.executeTask with normal schedule type. Only then is it
 * reported as received to the long-link sync service.
 */
package com.alipay.mobile.security.authcenter.login.biz;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.security.securitycommon.clientsecurity.SecurityUtil;

final class FaceLoginSyncCallback implements ISyncCallback {
    final LongLinkSyncService longLinkSyncService;
    final SecuritySyncValve syncValve;

    FaceLoginSyncCallback(SecuritySyncValve securitySyncValve, LongLinkSyncService longLinkSyncService) {
        this.syncValve = securitySyncValve;
        this.longLinkSyncService = longLinkSyncService;
    }

    public void onReceiveMessage(SyncMessage syncMessage) {
        LoggerFactory.getTraceLogger().debug("SecuritySyncValve", String.format("receive DSECURITY-ALUI(facelogin) sync message：%s", syncMessage.toString()));
        SecurityUtil.executeTask(TaskScheduleService.ScheduleType.NORMAL, new FaceLoginSyncTask(this, syncMessage));
        // Unlike the BIS-NOTIFY callback, receipt is reported after scheduling, so if executeTask
        // throws, this line is not reached and no receipt is reported.
        this.longLinkSyncService.reportMsgReceived(syncMessage.userId, syncMessage.biz, syncMessage.id);
    }

    /**
     * Sync commands on this channel are ignored.
     */
    public void onReceiveCommand(SyncCommand syncCommand) {
    }
}
