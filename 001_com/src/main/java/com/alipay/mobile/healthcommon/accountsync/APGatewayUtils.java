package com.alipay.mobile.healthcommon.accountsync;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Counts of the step RPCs made through the gateway (kept in "NewPedoMeter"), for the sync report.
 * The step client calls only the RPC gateway, never mtop.
 */
public class APGatewayUtils {

    private static SharedPreferences prefs() {
        return LoggerFactory.getLogContext().getApplicationContext().getSharedPreferences("NewPedoMeter", 4);
    }

    public static void countRpc(Context context) {
        SharedPreferences sp = context.getSharedPreferences("NewPedoMeter", 4);
        sp.edit().putInt("gw_rpc_count", sp.getInt("gw_rpc_count", 0) + 1).apply();
    }

    /** "1" when the step client goes through mtop, else "0" (hex). */
    public static String useMtop() {
        return mtopCount() > 0 ? "1" : "0";
    }

    public static int mtopCount() {
        return prefs().getInt("gw_mtop_count", 0);
    }

    public static int rpcCount() {
        return prefs().getInt("gw_rpc_count", 0);
    }
}
