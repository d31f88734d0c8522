package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcHeader;
import com.alipay.mobile.common.rpc.RpcHeaderListener;

class DynamicReleaseLauncher$2 implements RpcHeaderListener {
    final DynamicReleaseLauncher launcher;

    final Context context;

    DynamicReleaseLauncher$2(DynamicReleaseLauncher launcher, Context context) {
        this.launcher = launcher;
        this.context = context;
    }

    /**
     * Records the first Server-Time header seen in this process together with the device uptime at
     * that moment, so later code can relate the two.
     */
    public void onRpcHeaderUpdateEvent(RpcHeader rpcHeader) {

        try {
            // Once a time has been stored, later headers are ignored until the process restarts.
            if (null == rpcHeader || null == rpcHeader.httpUrlHeader || DynamicReleaseLauncher.serverTimeSynced) {
                return;
            }

            String stime = rpcHeader.httpUrlHeader.getHead("Server-Time");
            if (TextUtils.isEmpty(stime)) {
                return;
            }

            LoggerFactory.getTraceLogger().info("DynamicRelease",
                    "DynamicReleaseLauncher rpc time: " + stime);

            // MODE_MULTI_PROCESS is used so that other processes reading this file pick up the
            // values.
            SharedPreferences sharedPreferences = context.getSharedPreferences("social_card_t", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ctoken", stime);
            // elapsedRealtime is written as a decimal string next to the server time, as a pair
            // taken at the same moment.
            editor.putString("ntoken", SystemClock.elapsedRealtime()+"");
            editor.apply();
            DynamicReleaseLauncher.serverTimeSynced = true;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
        }
    }
}
