package com.alipay.mobile.quinox.utils;

import java.util.Collection;
import java.util.Map;

/**
 * String helpers of the host, mostly for log lines.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    public static String collection2String(Collection<?> c) {
        if (c == null) {
            return "null";
        }
        return join(c.toArray(), ",");
    }

    public static String array2String(Object[] array) {
        if (array == null) {
            return "null";
        }
        return join(array, ",");
    }

    public static String map2String(Map<?, ?> map) {
        if (map == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (sb.length() > 1) {
                sb.append(",");
            }
            sb.append(e.getKey()).append("=").append(e.getValue());
        }
        return sb.append("}").toString();
    }

    public static String join(Object[] array, String separator) {
        if (array == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(array[i]);
        }
        return sb.toString();
    }

    /**
     * Whether v1 is a higher version than v2: dotted parts compared as numbers (a part that is
     * not a number compares as text). A null version is never higher.
     */
    public static boolean compareVersion(String v1, String v2) {
        if (v1 == null) {
            return false;
        }
        if (v2 == null) {
            return true;
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int r;
            try {
                r = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                r = x.compareTo(y);
            }
            if (r != 0) {
                return r > 0;
            }
        }
        return false;
    }
}
