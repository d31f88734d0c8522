package com.alipay.android.app.template;

import com.alipay.birdnest.api.BirdNestEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Traces of template downloads: result per template, failures and errors.
 */
public class Tracker {
    /** One template's download: its id and versions, how long it took, "T" or "F". */
    public static void quickpayLog(BirdNestEngine.LogTracer tracer, Map options, String tplValue, long startTime, String result) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cost", String.valueOf(System.currentTimeMillis() - startTime));
        params.put("result", result);
        tracer.trace(2, 4, "fb_quickpay_tpl", tplValue, null, null, null, params, null);
    }

    public static void exceptionPoint(BirdNestEngine.LogTracer tracer, String event, Map params) {
        tracer.trace(1, 4, event, (String) params.get("tplId"), (String) params.get("time"), null, null, params, null);
    }

    public static void buildLog(BirdNestEngine.LogTracer tracer, Throwable error, String tplId, String time, String msg, String extra) {
        tracer.trace(1, 4, "fb_download_tpl_error", tplId, time, msg, extra, null, error);
    }
}
