/*
 * Broadcast receiver that, on the sync-config action, hands the intent and context to
 * SyncConfigTask2 on the async executor. Any other action is only logged.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;

public class SyncConfigReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LoggerFactory.getTraceLogger().info("DynamicRelease", "SyncConfigReceiver(tools).onReceive(" + action + ")");

        if ("com.alipay.android.phone.mobilecommon.dynamicrelease.ACTION_SYNC_CONFIG".equals(action)) {
            // The preference work is queued on the executor under the name SyncConfig instead of
            // being done in onReceive, which runs on the main thread.
            AsyncTaskExecutor.getInstance().execute(new SyncConfigTask2(this, intent, context), "SyncConfig");
        }
    }
}
