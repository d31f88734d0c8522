/*
 * Writes a coverage log of the applied dynamic resources. The last logged day is kept in the
 * DynamicReleaseTools preferences under monitor_coverage. The log map begins with a Coverage=Start
 * marker, adds the hotpatch version when one is set, then adds every applied item from the release
 * database.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CoverageMonitor {
    /**
     * SimpleDateFormat is not thread-safe; this shared instance is used only inside the
     * class-level synchronized block below.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static void monitorCoverage2(Context context, boolean z) {
        // The class lock serializes callers, so two threads cannot both read the old date and both
        // write the log.
        synchronized (CoverageMonitor.class) {
            TraceLogger.i("DynamicRelease", "monitorCoverage(force=" + z + ")");
            String format = dateFormat.format(new Date());
            SharedPreferences sharedPreferences = context.getSharedPreferences("DynamicReleaseTools", 0);
            // Unless forced, the coverage log is written at most once per day
            if (z || !StringUtil.equals(format, sharedPreferences.getString("monitor_coverage", ""))) {
                HashMap hashMap = new HashMap();
                hashMap.put("Coverage", "Start");
                String hotpatchVersion = LoggerFactory.getLogContext().getHotpatchVersion();
                // A hotpatch version that is empty or "0" counts as no hotpatch and is left out of
                // the map.
                if (!TextUtils.isEmpty(hotpatchVersion) && !TextUtils.equals("0", hotpatchVersion)) {
                    hashMap.put(DynamicResourceBizType.HOTPATCH.name(), hotpatchVersion);
                }
                Map queryAppliedDynamicResourceItem = DynamicReleaseDatabaseHelper.getInstance(context).queryAppliedDynamicResourceItem();
                if (queryAppliedDynamicResourceItem != null && !queryAppliedDynamicResourceItem.isEmpty()) {
                    // Database items are added after the hotpatch entry, so an item with the same
                    // key replaces it.
                    hashMap.putAll(queryAppliedDynamicResourceItem);
                }
                DynamicReleaseBehaveLogger.writeCoverageLog(hashMap);
                // The date is saved only after the log is written, and apply persists it
                // asynchronously.
                sharedPreferences.edit().putString("monitor_coverage", format).apply();
            } else {
                TraceLogger.i("DynamicRelease", "Give up monitorCoverage(force=false) && newDate==oldDate : " + format);
            }
        }
    }
}
