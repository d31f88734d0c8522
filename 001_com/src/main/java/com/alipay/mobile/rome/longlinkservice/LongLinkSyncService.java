package com.alipay.mobile.rome.longlinkservice;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncUpMessage;

/**
 * The long link to the sync server: the client names the bizes it wants, each biz's callback gets
 * its messages and commands, and reports them received or handled so the server stops sending them.
 */
public abstract class LongLinkSyncService extends ExternalService {

    public abstract void registerBiz(String biz);

    public abstract void registerBizCallback(String biz, ISyncCallback callback);

    public abstract void reportMsgReceived(String userId, String biz, String id);

    public abstract void reportCmdReceived(String userId, String biz, String id);

    public abstract void reportCommandHandled(String userId, String biz, String id);

    /** Sends msgData up for the biz. */
    public abstract void sendSyncMsg(String biz, String msgData);

    /** Sends the message up; the biz's send callback hears the result. Answers the message id. */
    public abstract String sendSyncMsgNeedCallback(SyncUpMessage message);

    public abstract void registerSendCallback(String biz, ISyncUpCallback callback);
}
