/*
 * Maps this package's dimension resource names to integer IDs for Android lookups such as
 * Resources.getDimensionPixelSize; all members are static constants and there is no state.
 */
package com.alipay.mobile.socialwidget;

public final class R$dimen
{

    /**
     * Fields are ordered by name, not value: these three bagview IDs, 0x39060007 to 0x39060009,
     * follow the seven dimen_list IDs that start at 0x39060000.
     */
    public static final int bagview_margin_2_5dp = 0x39060007;
    public static final int bagview_margin_5dp = 0x39060008;
    public static final int bagview_margin_left = 0x39060009;
    public static final int dimen_list_content_paddingtop = 0x39060000;
    public static final int dimen_list_date = 0x39060001;
    public static final int dimen_list_margin = 0x39060002;
    public static final int dimen_list_margin_icon = 0x39060003;
    public static final int dimen_list_memo = 0x39060004;
    public static final int dimen_list_name = 0x39060005;
    public static final int dimen_list_padding = 0x39060006;
    public static final int icon_size_big = 0x3906000a;
    public static final int icon_size_normal = 0x3906000b;
    public static final int nodistub_icon_big = 0x3906000c;
    public static final int nodistub_icon_normal = 0x3906000d;
    public static final int right_memo_icon_big = 0x3906000e;
    public static final int right_memo_icon_normal = 0x3906000f;

    public R$dimen()
    {
    }
}
