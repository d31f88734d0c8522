/*
 * Maps drawable resource names to integer IDs, so code refers to a drawable by its constant.
 */
package com.alipay.mobile.openplatform;

/**
 * Fields are listed by name, not by ID: tool_table_bg holds 0x32020010 while the two tool_bg
 * entries above it hold 0x32020011 and 0x32020012.
 */
public final class R$drawable {
    /**
     * Every ID here shares the 0x3202 prefix, so a value without it is not one of these drawables.
     */
    public static final int android_authoration_request=0x32020000;
    public static final int app_list_selected_color=0x32020001;
    public static final int authorization_bg=0x32020002;
    public static final int btn_main_bg=0x32020003;
    public static final int btn_main_bg_press=0x32020004;
    public static final int btn_subsub_bg=0x32020005;
    public static final int btn_subsub_bg_press=0x32020006;
    public static final int divider=0x32020007;
    public static final int divider_repeat=0x32020008;
    public static final int fast_login_disable_bg=0x32020009;
    public static final int fast_login_download=0x3202000a;
    public static final int fast_login_download_text_color=0x3202000b;
    public static final int fast_login_open=0x3202000c;
    public static final int fast_login_open_text_color=0x3202000d;
    public static final int icon_mask=0x3202000e;
    public static final int recommend_icon=0x3202000f;
    public static final int tool_bg_normal=0x32020011;
    public static final int tool_bg_press=0x32020012;
    public static final int tool_table_bg=0x32020010;
}
