/*
 * Compares two objects as Strings in natural String order; an argument that is not a String throws
 * ClassCastException.
 */
package com.alipay.mobile.quinox.classloader;

import java.util.Comparator;

final class StringComparator implements Comparator {
    @Override
    public final int compare(Object object1, Object object2) {
        String cmd1 = (String) object1;
        String cmd2 = (String) object2;
        return cmd1.compareTo(cmd2);
    }
}
