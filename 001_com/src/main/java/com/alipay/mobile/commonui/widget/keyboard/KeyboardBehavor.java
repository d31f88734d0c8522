package com.alipay.mobile.commonui.widget.keyboard;

/**
 * Told by the keyboard when an edit ends.
 */
public interface KeyboardBehavor {
    void onEditEnd(boolean flag, float value, long time, int length);
}
