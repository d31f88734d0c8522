/*
 * Gives each of this package's color resources a name, mapping it to the integer ID that Android
 * color lookups such as Resources.getColor take. Every member is static, so the class keeps no
 * state and needs no instance. Each field is a compile-time constant, so Java copies its value
 * into any class that reads it, and a changed value reaches those classes only when they are
 * recompiled.
 */
package com.alipay.mobile.socialwidget;

public final class R$color
{

    /**
     * IDs run from 0x39070000 to 0x39070018, rising by one in the order the fields appear.
     */
    public static final int agreement_color = 0x39070000;
    public static final int alert_item = 0x39070001;
    public static final int guide_bg_color = 0x39070002;
    public static final int guide_bigtext_color = 0x39070003;
    public static final int guide_text_color = 0x39070004;
    public static final int list_item_atme = 0x39070005;
    public static final int list_item_click_color = 0x39070006;
    public static final int list_item_color = 0x39070007;
    public static final int list_item_maintext = 0x39070008;
    public static final int list_item_subtext = 0x39070009;
    public static final int list_item_voice = 0x3907000a;
    public static final int list_item_yellow = 0x3907000b;
    public static final int list_line_color = 0x3907000c;
    public static final int list_top_item_click_color = 0x3907000d;
    public static final int list_top_item_color = 0x3907000e;
    public static final int mobile_entry_text = 0x3907000f;
    public static final int mobile_entry_text_pressed = 0x39070010;
    public static final int nonetwork_background = 0x39070011;
    public static final int private_msg_num_color = 0x39070012;
    public static final int rippelColor = 0x39070013;
    public static final int social_home_tab_bg = 0x39070014;
    public static final int timeline_divider = 0x39070015;
    public static final int timeline_righttext = 0x39070016;
    public static final int transparent = 0x39070017;
    public static final int transparent_white = 0x39070018;

    public R$color()
    {
    }
}
