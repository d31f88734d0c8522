package com.alipay.mobile.commonui.widget.font;

/**
 * Tells text views the user's current font size gear (1 is the normal size).
 */
public interface TextSizeGearGetter {

    int getCurrentGear();
}
