/*
 * Watches RPC response headers for a Server-Time value. Until ResourceRpcClient reports it is
 * initialized, it stores that value with the device's elapsed-realtime clock in shared
 * preferences, then notifies ResourceRpcClient.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcHeader;
import com.alipay.mobile.common.rpc.RpcHeaderListener;

final class ServerTimeHeaderListener implements RpcHeaderListener {
    final Context context;

    ServerTimeHeaderListener(Context context) {
        this.context = context;
    }

    public final void onRpcHeaderUpdateEvent(RpcHeader rpcHeader) {
        try {
            // Once ResourceRpcClient.initialized is true, headers are ignored, so only responses
            // seen before that point are recorded.
            if (rpcHeader != null && rpcHeader.httpUrlHeader != null && !ResourceRpcClient.initialized) {
                String head = rpcHeader.httpUrlHeader.getHead("Server-Time");
                if (!TextUtils.isEmpty(head)) {
                    LoggerFactory.getTraceLogger().info("DynamicRelease", "DynamicReleaseLauncher rpc time: " + head);
                    // Mode 4 is Context.MODE_MULTI_PROCESS.
                    SharedPreferences sharedPreferences = this.context.getSharedPreferences("social_card_t", 4);
                    Editor edit = sharedPreferences.edit();
                    edit.putString("ctoken", head);
                    // Milliseconds since boot, written as a decimal string, taken when the header
                    // arrived.
                    edit.putString("ntoken", new StringBuilder().append(SystemClock.elapsedRealtime()).toString());
                    edit.apply();
                    ResourceRpcClient.onServerTimeUpdated();
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so it never reaches the RPC layer that raised
            // the event.
            LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
        }
    }
}
