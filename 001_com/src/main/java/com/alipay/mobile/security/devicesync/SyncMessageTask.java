/*
 * Runnable that moves one received sync message onto an executor thread and passes it to the
 * callback's manager, whose handler parses it under the manager's lock.
 */
package com.alipay.mobile.security.devicesync;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

final class SyncMessageTask implements Runnable {
    final UpgradeSyncCallback callback;
    final SyncMessage message;

    SyncMessageTask(UpgradeSyncCallback upgradeSyncCallback, SyncMessage syncMessage) {
        this.callback = upgradeSyncCallback;
        this.message = syncMessage;
    }

    public final void run() {
        LoggerFactory.getTraceLogger().debug("UpgradeSyncManager", "开始处理升级sync消息: " + this.callback.bizName);
        this.callback.manager.handleSyncMessage(this.message);
    }
}
