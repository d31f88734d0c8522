/*
 * Compares two dot-separated version strings segment by segment and returns a negative, zero or
 * positive number to order them.
 */
package com.alipay.mobile.framework.service.common.impl;

public class VersionUtils {

    public static int compareVersion(String v1, String v2) {
        if(v1 == null || v2 == null) {
            return -1;
        }
        String[] v1s = v1.split("\\.");
        String[] v2s = v2.split("\\.");
        int index = 0;
        int minLen = Math.min(v1s.length, v2s.length);
        int diff = 0;
    
        // A longer segment counts as greater before any character comparison, so "1.10" against
        // "1.9" stops here with diff 2 - 1 = 1.
        while (index < minLen
                && (diff = v1s[index].length() - v2s[index].length()) == 0
                && (diff = v1s[index].compareTo(v2s[index])) == 0) {
            index++;
        }
        // When every shared segment matches, more segments is greater: "1.2.0" against "1.2" gives
        // 3 - 2 = 1.
        diff = (diff != 0) ? diff : v1s.length - v2s.length;
        return diff;
    }
}
