package com.alipay.android.app.pay;

/**
 * Process-wide switches of the cash desk.
 */
public class GlobalConstant {
    /** Debug build: set from the app info when the phone cashier starts. */
    public static boolean DEBUG = false;
    /** Lets the in-cashier web page go on past an SSL error (only meant for debug servers). */
    public static boolean h = false;
}
