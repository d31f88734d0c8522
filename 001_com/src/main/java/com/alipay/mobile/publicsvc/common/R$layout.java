/*
 * Holds the int id of the single comment widget layout, which is passed to layout inflation.
 */
package com.alipay.mobile.publicsvc.common;

import com.alipay.android.hackbyte.ClassVerifier;

public final class R$layout {
    public static final int layout_commont_widgets = 0x44030000;

    public R$layout() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
