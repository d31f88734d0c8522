package com.alipay.mobile.quinox.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class-name prefixes that the multidex placeholder loader hands straight to its parent.
 */
public class PatternUtil {

    public static PatternData sPattern;

    public static class PatternData {
        final List<String> prefixes = new ArrayList<String>();
        final List<String> notPrefixes = new ArrayList<String>();

        public void addPrefixPattern(String prefix) {
            prefixes.add(prefix);
        }

        public void addNotPrefixPattern(String prefix) {
            notPrefixes.add(prefix);
        }
    }

    /** True when the name starts with a listed prefix and with none of the excluded ones. */
    public static boolean pattern(String name) {
        PatternData data = sPattern;
        if (data == null || name == null) {
            return false;
        }
        for (String p : data.notPrefixes) {
            if (name.startsWith(p)) {
                return false;
            }
        }
        for (String p : data.prefixes) {
            if (name.startsWith(p)) {
                return true;
            }
        }
        return false;
    }
}
