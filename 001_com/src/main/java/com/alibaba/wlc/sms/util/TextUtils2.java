package com.alibaba.wlc.sms.util;

import java.util.Iterator;

public class TextUtils2 {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public static String join(Iterator<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        while (items.hasNext()) {
            sb.append(items.next());
            if (items.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
