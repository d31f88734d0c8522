package com.alipay.mobile.rome.longlinkservice;

/**
 * Hears whether a message sent up reached the sync server.
 */
public interface ISyncUpCallback {

    enum SyncUpState {
        SUCCESS,
        FAILED
    }

    void onSyncUpResult(String bizType, String msgId, SyncUpState state);
}
