package com.alipay.mobile.common.logging.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.NetUtil;

import java.util.concurrent.TimeUnit;

/**
 * Caps the log upload traffic on mobile networks: when the traffic limit is on, each category may
 * send at most DAILY_LIMIT (gzipped) bytes a day off Wi-Fi.
 */
public class MdapTrafficController {
    public static final long DAILY_LIMIT = 2 * 1024 * 1024;

    public static class MdapTrafficException extends RuntimeException {
        public MdapTrafficException(String message) {
            super(message);
        }
    }

    public static synchronized void checkTraffic(Context context, String category, String content, int length) {
        if (!LoggerFactory.getLogContext().isEnableTrafficLimit() || "WIFI".equals(NetUtil.getNetworkTypeOptimized(context))) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("MdapTraffic", Context.MODE_PRIVATE);
        long today = System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1);
        long used = prefs.getLong("day_" + category, -1) == today ? prefs.getLong("bytes_" + category, 0) : 0;
        if (used + length > DAILY_LIMIT) {
            throw new MdapTrafficException(category + " upload over the daily limit: " + (used + length));
        }
        prefs.edit().putLong("day_" + category, today).putLong("bytes_" + category, used + length).commit();
    }
}
