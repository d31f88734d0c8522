package com.alipay.android.app.flybird.ui.event;

/**
 * What a local settings page asks of the window that hosts it: another page, back, a wait for
 * the server, the end of the settings.
 */
public interface FlybirdLocalViewOperation {
    void goBack();

    void switchPage(String page);

    void submitEmpty();

    void exit();
}
