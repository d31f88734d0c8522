package com.alipay.android.app.flybird.ui.event;

/**
 * Hears what a cash-desk window does: the actions it fires and the end of a local settings window.
 */
public interface FlybirdOnFormEventListener {
    void onEvent(FlybirdActionType actionType);

    void finishLocalViewShower();
}
