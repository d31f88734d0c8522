package com.alipay.mobile.framework.service.ext.security;

/**
 * Hears the end of a gesture check: passed (or bypassed) or not.
 */
public interface GestureCallBack {

    void onGestureResult(boolean result);
}
