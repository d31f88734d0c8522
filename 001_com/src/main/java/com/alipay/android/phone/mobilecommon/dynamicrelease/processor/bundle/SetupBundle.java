/*
 * Registers ExceptionInfoCallback with the log context's exception handler, so crash reports carry
 * the updated bundle keys.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class SetupBundle {
    public static void setupBundle(Context context) {
        LoggerFactory.getLogContext().setupExceptionHandler(new ExceptionInfoCallback(context), 0);
    }
}
