/*
 * Listener for long-link sync pushes on the silent-download topic subscribed at login. Each
 * message is logged and handed to a SilentDownloadTask on a background worker for parsing. It is
 * then acknowledged to the sync service with its user id, topic and message id.
 */
package com.alipay.android.widget.security.msgreceiver;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.security.securitycommon.clientsecurity.SecurityUtil;

final class SilentDownloadSyncCallback implements ISyncCallback {
    final LongLinkSyncService syncService;
    final SecurityInitMsgReceiver receiver; SilentDownloadSyncCallback(SecurityInitMsgReceiver r, LongLinkSyncService s) { this.receiver = r; this.syncService = s; }
    /**
     * Commands for this topic are ignored.
     */
    public final void onReceiveCommand(SyncCommand command) {}

    @Override
    public final void onReceiveMessage(SyncMessage message) {
        LoggerFactory.getTraceLogger().debug("SecurityInitMsgReceiver",
                String.format("receive SilentDownload sync message：%s", message.toString()));
        
        SecurityUtil.executeTask(ScheduleType.NORMAL, new SilentDownloadTask(this, message));//run on sub thread.
        // The acknowledgement goes out right after the task is queued, so it neither waits for nor
        // depends on the parse succeeding.
        syncService.reportMsgReceived(message.userId, message.biz,
                message.id);
    }
}
