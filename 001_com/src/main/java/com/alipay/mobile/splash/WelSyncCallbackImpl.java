package com.alipay.mobile.splash;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;

/**
 * 启动页点位的同步(CDPINIT-USER / CDPINIT-GLOBAL)：消息交给WelcomeBroadcastReceiver.processCMD处理后回执
 */
class WelSyncCallbackImpl implements ISyncCallback {

    @Override
    public void onReceiveMessage(SyncMessage message) {
        if (message == null) {
            return;
        }
        LoggerFactory.getTraceLogger().info(WelcomeBroadcastReceiver.TAG_WEL, "sync " + message.biz + ": " + message.msgData);
        WelcomeBroadcastReceiver receiver = new WelcomeBroadcastReceiver();
        receiver.mContext = AlipayApplication.getInstance().getApplicationContext();
        receiver.processCMD(message.msgData);
        LongLinkSyncService syncService = (LongLinkSyncService) AlipayApplication.getInstance()
                .getMicroApplicationContext().getExtServiceByInterface(LongLinkSyncService.class.getName());
        if (syncService != null) {
            syncService.reportMsgReceived(message.userId, message.biz, message.id);
        }
    }

    @Override
    public void onReceiveCommand(SyncCommand command) {
    }
}
