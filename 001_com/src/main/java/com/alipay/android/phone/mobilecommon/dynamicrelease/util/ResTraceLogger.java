/*
 * Records resource lifecycle events for one business type, sending each event to the monitor
 * logger under "RC_RESCENTRE" and echoing it to the trace log. Each public on* method emits a pair
 * of events: a fixed *_START marker, then the outcome type supplied by the caller. In the monitor
 * stream every outcome therefore directly follows its start marker.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.util;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.phone.mobilecommon.dynamicrelease.ResManager;
import com.alipay.android.phone.mobilecommon.dynamicrelease.ResParams;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public final class ResTraceLogger {
    /**
     * The business type attached to every event this instance logs.
     */
    String bizType;

    public ResTraceLogger(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Builds the extra parameters. resId and resVersion appear only when non-empty, resState is
     * always "1", and a throwable adds its stack trace under "exception".
     */
    private static void logResEvent(String bizType, String id, String version, String type,
            Throwable e) {
        Map<String, String> extParams = new HashMap<String, String>();

        if (!TextUtils.isEmpty(id)) {
            extParams.put("resId", id);
        }
        if (!TextUtils.isEmpty(version)) {
            extParams.put("resVersion", version);
        }
        extParams.put("resState", "1");
        if (e != null) {
            String info = Log.getStackTraceString(e);
            // Falls back to the throwable's string form when the stack trace text is empty.
            if (TextUtils.isEmpty(info)) {
                info = String.valueOf(e);
            }
            extParams.put("exception", info);
        }
        LoggerFactory.getMonitorLogger().keyBizTrace("RC_RESCENTRE", bizType, type, extParams);
        LoggerFactory.getTraceLogger().warn("ResManager",
            "RC_RESCENTRE bizType=" + bizType + ", status=" + type + ", extParams="
                    + StringUtil.map2String(extParams));
    }

    private void logParamsEvent(ResParams params, String type,
            Throwable e) {
        // params must be non-null, because its id and version are read directly.
        logResEvent(bizType, params.id, params.version, type, e);
    }

    private void logRpcEvent(String id, String version, String type) {
        logResEvent(bizType, id, version, type, null);
    }

    public final void onGetFromDisk(ResParams params, String type) {
        logParamsEvent(params, "RES_GET_FROM_DISK_START", null);
        logParamsEvent(params, type, null);
    }

    public final void onPutToDisk(ResParams params, String type,
            Throwable e) {
        // Only the outcome event carries the exception; the start marker is always logged without
        // one.
        logParamsEvent(params, "RES_PUT_TO_DISK_START", null);
        logParamsEvent(params, type, e);
    }

    public final void onRpc(String id, String version, String type) {
        logRpcEvent(id, version, "RES_RPC_START");
        logRpcEvent(id, version, type);
    }

    public final void onGetFromNet(ResParams params, String type) {
        logParamsEvent(params, "RES_GET_FROM_NET_START", null);
        logParamsEvent(params, type, null);
    }
}
