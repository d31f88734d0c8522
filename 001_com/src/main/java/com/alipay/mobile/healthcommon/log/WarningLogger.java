/*
 * Sends a warning both to the monitor log and, through an MdapLogger of the same type, to the
 * behavior log. Types listed in limits have a daily cap. addParam feeds each parameter to both
 * destinations, and commit checks and updates the day and count stored in APProcessPrivateSP
 * before reporting.
 */
package com.alipay.mobile.healthcommon.log;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.stepcounter.APProcessPrivateSP;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * WarningLogger
 * Reports warnings to the monitor log, limited per type and day.
 */
public class WarningLogger {
    private static final long dayMillis = TimeUnit.DAYS.toMillis(1);
    /**
     * Types missing from this map get limit 0, which means they have no cap.
     */
    private static final Map<String, Integer> limits = new HashMap();
    static {
        limits.put("get_step_error", 5);
        limits.put("deprecated_error", 5);
    }
    private Context context;
    private String type;
    private String code;
    private MdapLogger mdapLogger;
    private Map<String, String> params;

    public WarningLogger(Context c, String type, String code) {
        this.context = c;
        this.type = type;
        this.code = code;
        mdapLogger = new MdapLogger(type);
    }

    private WarningLogger putParam(String key, Object val) {
        if (params == null)
            params = new HashMap();
        params.put(key, val == null ? "" : val.toString());
        return this;
    }

    public final WarningLogger addParam(String key, Object val) {
        putParam(key, val);
        mdapLogger.addParam(key, val);
        return this;
    }

    public final void commit() {
        int limit = limits.containsKey(type) ? limits.get(type) : 0;
        if (limit > 0) {
            long cacheKey = APProcessPrivateSP.getLong4(context, "mtbiz_step_time_" + type);
            // Day numbers are whole days since the epoch in UTC, so the cap resets at UTC
            // midnight, not local midnight.
            long currDay = System.currentTimeMillis() / dayMillis;
            long count;
            // On the same day, a stored count below zero restarts at 0 and is stored as 1. A count
            // at or above the limit refuses the commit, so with limit 5 the sixth commit of a day
            // is dropped. Otherwise the incremented count is stored.
            if (cacheKey == currDay) {
                count = APProcessPrivateSP.getLong4(context, "mtbiz_step_count_" + type);
                if (count < 0) {
                    count = 0;
                } else {
                    if (count >= limit) {
                        LoggerFactory.getTraceLogger().warn("WarningLogger", "commit refused by count " + count);
                        return;
                    }
                }
                APProcessPrivateSP.putLong(context, "mtbiz_step_count_" + type, ++count);
            } else {
                // A different stored day starts the count at 1 and records today.
                count = 1;
                APProcessPrivateSP.putLong(context, "mtbiz_step_time_" + type, currDay);
                APProcessPrivateSP.putLong(context, "mtbiz_step_count_" + type, count);
            }
            LoggerFactory.getTraceLogger().warn("WarningLogger", "commit permitted by count " + count);
        }

        // deviceInfo goes into params only, after the limit check, which also ensures params is
        // non-null even when addParam was never called.
        putParam("deviceInfo", MdapLogger.getDeviceInfo());
        LoggerFactory.getMonitorLogger().mtBizReport("mtbiz_pedometer", this.type, this.code, params);

        // The behavior event carries the code as errorCode, while the monitor report carries it as
        // its own argument.
        mdapLogger.addParam("errorCode", code);
        mdapLogger.commit();
    }
}
