package com.alipay.mobile.logging;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

/**
 * Sync callback for the TINYAPP-CONFIG channel: keeps the tiny apps' logging configuration the
 * server pushes, then acknowledges it.
 */
public class TinyAppConfigSyncCallback implements ISyncCallback {

    @Override
    public void onReceiveMessage(SyncMessage message) {
        if (message == null) {
            return;
        }
        LauncherApplicationAgent.getInstance().getApplicationContext()
                .getSharedPreferences("tinyapp_logging_config", Context.MODE_PRIVATE)
                .edit().putString("config", message.msgData).apply();
        syncService().reportMsgReceived(message.userId, message.biz, message.id);
    }

    @Override
    public void onReceiveCommand(SyncCommand command) {
        if (command != null) {
            syncService().reportCmdReceived(command.userId, command.biz, command.id);
        }
    }

    private static LongLinkSyncService syncService() {
        return (LongLinkSyncService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(LongLinkSyncService.class.getName());
    }
}
