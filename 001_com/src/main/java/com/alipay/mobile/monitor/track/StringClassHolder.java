/*
 * Exposes a Class constant that the static block always sets to String.class, because Boolean.TRUE
 * unboxes to true.
 */
package com.alipay.mobile.monitor.track;

import com.alipay.android.hackbyte.ClassVerifier;

class StringClassHolder {
    public static final Class type;
    static {
        if (Boolean.TRUE) {
            type = String.class;
        } else {
            type = ClassVerifier.class;
        }
    }
}
