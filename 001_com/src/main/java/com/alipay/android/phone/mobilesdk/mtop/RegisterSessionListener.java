/*
 * Callbacks reporting whether synchronous session-ID registration succeeded or failed; the
 * listener is told whichever outcome registration reaches.
 */
package com.alipay.android.phone.mobilesdk.mtop;

import com.alipay.android.hackbyte.ClassVerifier;

public interface RegisterSessionListener {
    Class sInjector = Boolean.TRUE ? String.class : ClassVerifier.class;

    /**
     * 同步请求SessionID 成功回调函数
     */
    void onRegisterSessionDone();
    /**
     * 同步请求SessionID 失败回调函数
     */
    void onRegisterSessionFail();
}
