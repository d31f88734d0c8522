/*
 * Holds constant integer ids for three boolean resources, so code refers to them by name instead
 * of raw values.
 */
package com.alipay.android.tablauncher;

public final class R$bool {
    public static final int default_circle_indicator_centered = 0x24090000;
    public static final int default_circle_indicator_snap = 0x24090001;
    public static final int default_title_indicator_selected_bold = 0x24090002;
}
