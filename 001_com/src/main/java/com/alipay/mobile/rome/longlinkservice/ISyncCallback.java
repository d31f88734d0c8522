package com.alipay.mobile.rome.longlinkservice;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

/**
 * Receives the messages and commands of the biz it was registered for.
 */
public interface ISyncCallback {

    void onReceiveMessage(SyncMessage message);

    void onReceiveCommand(SyncCommand command);
}
