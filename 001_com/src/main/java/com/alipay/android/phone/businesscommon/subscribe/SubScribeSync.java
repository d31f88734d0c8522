package com.alipay.android.phone.businesscommon.subscribe;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;

/**
 * Holds the long-link sync service that carries the subscription changes upstream
 * ("UP-MSG-SUBSCRIBE").
 */
final class SubScribeSync {
    private static SubScribeSync instance;
    private static LongLinkSyncService syncService;

    static synchronized SubScribeSync getInstance() {
        if (instance == null) {
            instance = new SubScribeSync();
        }
        return instance;
    }

    static synchronized void init() {
        getInstance();
        syncService = (LongLinkSyncService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(LongLinkSyncService.class.getName());
    }

    static LongLinkSyncService getSyncService() {
        if (syncService == null) {
            init();
        }
        return syncService;
    }
}
