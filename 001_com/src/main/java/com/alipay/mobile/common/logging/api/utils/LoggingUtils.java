package com.alipay.mobile.common.logging.api.utils;

/**
 * Text helpers for log records.
 */
public class LoggingUtils {

    /** Appends "key=value", preceded by "^" when the builder already holds pairs. */
    public static void convertExtParams2StringBuilder(StringBuilder sb, String key, String value, boolean needSeparator) {
        if (sb == null) {
            return;
        }
        if (needSeparator) {
            sb.append('^');
        }
        sb.append(key).append('=').append(value);
    }
}
