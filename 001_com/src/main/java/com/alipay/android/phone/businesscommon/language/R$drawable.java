/*
 * Maps each drawable resource name in this package to a fixed integer id, with one static final
 * int per name.
 */
package com.alipay.android.phone.businesscommon.language;

public final class R$drawable {
    /**
     * Entries are listed alphabetically and each name has its own distinct value.
     */
    public static final int background_checkbox=0x1b020000;
    public static final int background_checkbox_uncheck=0x1b020001;
    public static final int background_switch_ball_uncheck=0x1b020002;
    public static final int background_transparent=0x1b020003;
    public static final int blue_button_selector=0x1b020004;
    public static final int btn_del_disable=0x1b020005;
    public static final int button_del_color=0x1b020006;
    public static final int chat_cursor_color=0x1b020007;
    public static final int checkbox_beta=0x1b020008;
    public static final int clean_del_normal=0x1b020009;
    public static final int clean_del_press=0x1b02000a;
    public static final int clean_del_selector=0x1b02000b;
    public static final int clean_more_selector=0x1b02000c;
    public static final int contact_account_icon=0x1b02000d;
    public static final int contact_icon_cover=0x1b02000e;
    public static final int default_app_icon=0x1b02000f;
    public static final int msg_bubble_left_white=0x1b020010;
    public static final int msg_bubble_right_green=0x1b020011;
    public static final int msg_left_bubble_dialog_white=0x1b020012;
    public static final int msg_left_bubble_dialog_white_press=0x1b020013;
    public static final int msg_right_bubble_dialog_green=0x1b020014;
    public static final int msg_right_bubble_dialog_green_press=0x1b020015;
    public static final int msg_time_bg=0x1b020016;
}
