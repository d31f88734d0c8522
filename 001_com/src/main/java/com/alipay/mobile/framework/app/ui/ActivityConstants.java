/*
 * Public static fields that any code can read and change at runtime.
 */
package com.alipay.mobile.framework.app.ui;

public class ActivityConstants {
    public static boolean   replace   = false;
    public static boolean judged = false;
    public static String[] bundleNames = new String[]{"android-phone-mobilecommon-ui"};
}
