package com.alipay.mobile.common.nativecrash;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads native crash texts.
 */
public class CrashFilterUtils {
    private static final Pattern LIBRARY = Pattern.compile("(lib[\\w.\\-]+\\.so)");

    /**
     * The first native library a crash text names (where the crash happened), or null.
     */
    public static String d(String crashText) {
        if (crashText == null) {
            return null;
        }
        Matcher matcher = LIBRARY.matcher(crashText);
        return matcher.find() ? matcher.group(1) : null;
    }
}
