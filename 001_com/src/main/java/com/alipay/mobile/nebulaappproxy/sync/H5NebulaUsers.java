/*
 * Handles long-link sync callbacks for the channel logged as NEBULA-U, with the same flow as the
 * NEBULA-G handler. Message payloads go to H5SyncUtil.doSync, and commands and messages are
 * acknowledged to LongLinkSyncService by user id, biz and id. A single lazily created instance is
 * shared, and it caches the sync service found in the micro application context.
 */
package com.alipay.mobile.nebulaappproxy.sync;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebulaappproxy.api.H5SyncUtil;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

public class H5NebulaUsers implements ISyncCallback {

    private static H5NebulaUsers instance;


    private H5NebulaUsers() {
    }

    /**
     * The null check and creation run under the class lock, so only one instance is ever built
     * even with concurrent callers.
     */
    public static final H5NebulaUsers getInstance() {
        synchronized (H5NebulaUsers.class) {
            if (instance == null) {
                instance = new H5NebulaUsers();
            }
            return instance;
        }
    }

    private LongLinkSyncService syncService;

    /**
     * The service is cached only once the lookup returns non-null; a failed lookup repeats on
     * later calls.
     */
    public final LongLinkSyncService getSyncService() {
        if (syncService == null) {
            syncService = (LongLinkSyncService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(LongLinkSyncService.class.getName());
        }
        return syncService;
    }

    @Override
    public void onReceiveCommand(SyncCommand syncCommand) {
        // Null commands return early with no acknowledgment sent.
        if (syncCommand == null) {
            return;
        }
        String userId = syncCommand.userId;
        String biz = syncCommand.biz;
        String id = syncCommand.id;
        H5Log.d("H5NebulaUsers","reportCmdReceived");
        getSyncService().reportCmdReceived(userId, biz, id);
    }

    @Override
    public void onReceiveMessage(SyncMessage message) {
        H5Log.d("H5NebulaUsers","h5onReceiveMessage NEBULA-U ");
        if (message == null) {
            H5Log.e("H5NebulaUsers","syncMessage == null");
            return;
        }
        // doSync runs before reportMsgReceived, so an exception thrown from it means the message
        // is not acknowledged.
        H5SyncUtil.doSync(message.msgData);
        String userId = message.userId;
        String biz = message.biz;
        String id = message.id;
        H5Log.d("H5NebulaUsers","reportMsgReceived:");
        getSyncService().reportMsgReceived(userId, biz, id);
    }

}
