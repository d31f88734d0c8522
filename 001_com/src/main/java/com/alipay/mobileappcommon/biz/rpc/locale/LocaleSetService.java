/*
 * Declares an RPC call, bound to operation type alipay.client.localeSet, that sends a LocaleSetReq
 * and returns a LocaleSetResp.
 */
package com.alipay.mobileappcommon.biz.rpc.locale;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobileappcommon.biz.rpc.locale.model.LocaleSetReq;
import com.alipay.mobileappcommon.biz.rpc.locale.model.LocaleSetResp;

public interface LocaleSetService {
    public static Class sInjector = begin$sInjector();

    /**
     * Boolean.TRUE unboxes to true, so this always returns String.class and the ClassVerifier
     * branch never runs.
     */
    static Class begin$sInjector() {
        Class c;
        if (Boolean.TRUE) {
            c = String.class;
        } else {
            c = ClassVerifier.class;
        }
        return c;
    }

    @OperationType("alipay.client.localeSet")
    public LocaleSetResp localeSet(LocaleSetReq from);
}
