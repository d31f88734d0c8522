package com.alipay.mobile.commonui.widget.keyboard;

/**
 * The keyboard's hook: the host sets kb to hear when an edit ends.
 */
public class APKeyboard {
    public static KeyboardBehavor kb;
}
