/*
 * Receives an asynchronous request's outcome, wrapped with its typed output object and a response
 * status.
 */
package com.alipay.android.phone.mobilesdk.mtop;

import com.alipay.android.hackbyte.ClassVerifier;

public interface MtopAsyncRequestCallback<OutputDO> {
    Class sInjector = Boolean.TRUE ? String.class : ClassVerifier.class;

    void onFinished(MtopResponseWrapper<OutputDO> mtopResponseWrapper);
}
