package com.alipay.android.launcher.guide;

/**
 * Marks the classes of the start guide (manager, activity, pages).
 */
public interface StartAlipayCommon {
}
