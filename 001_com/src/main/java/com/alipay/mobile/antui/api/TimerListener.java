package com.alipay.mobile.antui.api;

/**
 * Hears a countdown end.
 */
public interface TimerListener {
    void onFinish();
}
