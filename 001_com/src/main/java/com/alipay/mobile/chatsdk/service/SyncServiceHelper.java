/*
 * Looks up the framework's long-link sync service and uses it to subscribe callbacks to sync
 * channels, report that chat messages were received and send chat sync messages. Every public
 * method first calls checkLinkSyncService, which fetches the service under the class lock and
 * caches it in a static field. If the service is null, the method logs an error and returns false
 * or nothing, and the next call tries the lookup again. Only the first successful chat
 * registration is performed, tracked by a shared flag; the other channels register again on every
 * call.
 */
package com.alipay.mobile.chatsdk.service;

import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;

public class SyncServiceHelper {
    private static final String LOGTAG = "chatsdk_" + SyncServiceHelper.class.getSimpleName();

    /**
     * Volatile so that a service cached by one thread is seen by the methods that read the field
     * outside the lock.
     */
    private static volatile LongLinkSyncService longLinkSyncService = null;
    /**
     * Set to true after the first chat registration. A later callback passed to
     * registerChatSyncCallback is not installed, yet that call still returns true.
     */
    private static volatile boolean isRegistered = false;

    private static LongLinkSyncService checkLinkSyncService() {
        synchronized (SyncServiceHelper.class) {
            // A null lookup result leaves the field null, so each later call looks the service up
            // again.
            if (longLinkSyncService == null) {
                longLinkSyncService = (LongLinkSyncService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(LongLinkSyncService.class.getName());
            }
            return longLinkSyncService;
        }
    }

    public static boolean registerChatSyncCallback(ISyncCallback callback) {
        // Holding the class lock across the check and the registration stops two threads from both
        // seeing isRegistered as false. The nested lock in checkLinkSyncService is allowed because
        // Java monitors are reentrant.
        synchronized (SyncServiceHelper.class) {
            if (checkLinkSyncService() == null) {
                LogUtilChat.e(LOGTAG,"registerChatSyncCallback: [ longLinkSyncService=null ]");
                return false;
            }
            if (!isRegistered) {
                longLinkSyncService.registerBiz("chat");
                longLinkSyncService.registerBizCallback("chat",callback);
                isRegistered = true;
            }
            return true;
        }
    }

    public static boolean registerNewsSyncCallback(ISyncCallback callback) {
        if (checkLinkSyncService() == null) {
            LogUtilChat.e(LOGTAG,"registerChatSyncCallback: [ longLinkSyncService=null ]");
            return false;
        }
        longLinkSyncService.registerBiz("public-gplugin");
        longLinkSyncService.registerBizCallback("public-gplugin", callback);
        return true;
    }

    public static boolean registerRecommendSyncCallback(ISyncCallback callback) {
        if (checkLinkSyncService() == null) {
            LogUtilChat.e(LOGTAG,"registerChatSyncCallback: [ longLinkSyncService=null ]");
            return false;
        }
        longLinkSyncService.registerBiz("public-intelrcmd");
        longLinkSyncService.registerBizCallback("public-intelrcmd", callback);
        return true;
    }

    public static boolean registerRelationSyncCallback(ISyncCallback callback) {
        if (checkLinkSyncService() == null) {
            LogUtilChat.e(LOGTAG,"registerChatSyncCallback: [ longLinkSyncService=null ]");
            return false;
        }
        longLinkSyncService.registerBiz("public-follow");
        longLinkSyncService.registerBizCallback("public-follow", callback);
        return true;
    }

    public static void reportMsgReceived(String msgId, String msgType) {
        if (checkLinkSyncService() == null) {
            LogUtilChat.e(LOGTAG,"reportMsgReceived chat : [ longLinkSyncService=null ]");
            return;
        }
        longLinkSyncService.reportMsgReceived(msgId, "chat", msgType);
    }

    public static void sendMsg(String msgType) {
        if (checkLinkSyncService() == null) {
            LogUtilChat.e(LOGTAG,"sendMsg chat : [ longLinkSyncService=null ]");
            return;
        }
        longLinkSyncService.sendSyncMsg("chat", msgType);
    }
}
