/*
 * Comma-separated list helpers: join and split convert between an array and one string, and the
 * two contains methods scan an array for an exact or a partial match.
 */
package com.alipay.pushsdk.util;

import java.util.StringTokenizer;

public class StringUtils {
    public StringUtils() {
    }

    /**
     * Example: {"a","b"} gives "a,b", and an empty array gives "".
     */
    public static String join(String[] values) {
        String joined = "";

        for(int i = 0; i < values.length; ++i) {
            String prefix = joined;
            if (i > 0) {
                prefix = joined + ",";
            }

            joined = prefix + values[i];
        }

        return joined;
    }

    /**
     * Returns true at the first element equal to target, and false for an empty array.
     */
    public static boolean containsExact(String[] values, String target) {
        boolean notFound = false;
        int i = 0;

        boolean found;
        while(true) {
            found = notFound;
            if (i >= values.length) {
                break;
            }

            if (target.equals(values[i])) {
                found = true;
                break;
            }

            ++i;
        }

        return found;
    }

    /**
     * StringTokenizer skips empty tokens, so "a,,b" gives {"a","b"}, and split does not undo join
     * when an element is empty or contains a comma.
     */
    public static String[] split(String value) {
        StringTokenizer tokenizer = new StringTokenizer(value, ",");
        String[] parts = new String[tokenizer.countTokens()];

        for(int i = 0; tokenizer.hasMoreTokens(); ++i) {
            parts[i] = tokenizer.nextToken();
        }

        return parts;
    }

    public static boolean containsSubstring(String[] values, String target) {
        boolean notFound = false;
        int i = 0;

        boolean found;
        while(true) {
            found = notFound;
            if (i >= values.length) {
                break;
            }

            if (values[i].contains(target)) {
                found = true;
                break;
            }

            ++i;
        }

        return found;
    }
}
