/*
 * Receives the outcome of upstream sync messages sent for the subscription screen. It only writes
 * the message id and state to the trace log and changes no UI or stored data.
 */
package com.alipay.android.phone.businesscommon.subscribe;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.longlinkservice.ISyncUpCallback;

final class SubScribeSyncUpCallback implements ISyncUpCallback {
    final SubScribeSettingActivity activity;


    SubScribeSyncUpCallback(SubScribeSettingActivity activity) {
        this.activity = activity;
    }

    public final void onSyncUpResult(String bizType, String msgId, ISyncUpCallback.SyncUpState state) {
        LoggerFactory.getTraceLogger().info("SubScribe",
                "onSyncUpResult: msgId=" + msgId + "  state=" + state.toString());
    }

}
