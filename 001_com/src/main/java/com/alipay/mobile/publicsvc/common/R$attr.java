/*
 * Declares no attribute ids; the constructor's Boolean.FALSE branch never runs.
 */
package com.alipay.mobile.publicsvc.common;

import com.alipay.android.hackbyte.ClassVerifier;

public final class R$attr {
    public R$attr() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
