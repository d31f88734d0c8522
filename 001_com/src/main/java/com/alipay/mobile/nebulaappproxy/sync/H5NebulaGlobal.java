/*
 * Handles long-link sync callbacks for the channel logged as NEBULA-G. Each message's payload goes
 * to H5SyncUtil.doSync, and both commands and messages are acknowledged to LongLinkSyncService
 * using their user id, biz and id. One lazily created instance is shared, and the sync service is
 * looked up from the micro application context and cached.
 */
package com.alipay.mobile.nebulaappproxy.sync;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebulaappproxy.api.H5SyncUtil;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

public class H5NebulaGlobal implements ISyncCallback {

    private static H5NebulaGlobal instance;


    private H5NebulaGlobal() {
    }

    /**
     * Creation and return happen under the class lock, so concurrent first callers all receive the
     * same instance.
     */
    public static final H5NebulaGlobal getInstance() {
        synchronized (H5NebulaGlobal.class) {
            if (instance == null) {
                instance = new H5NebulaGlobal();
            }
            return instance;
        }
    }

    private LongLinkSyncService syncService;

    /**
     * A null lookup result is not cached, so the lookup is tried again on the next call.
     */
    public final LongLinkSyncService getSyncService() {
        if (syncService == null) {
            syncService = (LongLinkSyncService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(LongLinkSyncService.class.getName());
        }
        return syncService;
    }

    @Override
    public void onReceiveCommand(SyncCommand syncCommand) {
        // A null command is ignored and never acknowledged.
        if (syncCommand == null) {
            return;
        }
        String userId = syncCommand.userId;
        String biz = syncCommand.biz;
        String id = syncCommand.id;
        H5Log.d("H5NebulaGlobal","reportCmdReceived");
        getSyncService().reportCmdReceived(userId, biz, id);
    }

    @Override
    public void onReceiveMessage(SyncMessage message) {
        H5Log.d("H5NebulaGlobal","h5onReceiveMessage  NEBULA-G");
        if (message == null) {
            H5Log.e("H5NebulaGlobal","syncMessage == null");
            return;
        }
        // The payload is processed before the receipt is reported, so the acknowledgment comes
        // only after doSync returns normally.
        H5SyncUtil.doSync(message.msgData);
        String userId = message.userId;
        String biz = message.biz;
        String id = message.id;
        H5Log.d("H5NebulaGlobal","reportMsgReceived");
        getSyncService().reportMsgReceived(userId, biz, id);
    }
}
