package com.alipay.android.app.plugin.callback;

/**
 * Hears the events a rendered template fires (the event's action text).
 */
public interface IRenderCallback {
    void onRenderEvent(String params);
}
