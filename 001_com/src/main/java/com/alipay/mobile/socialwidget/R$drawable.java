/*
 * Maps this package's drawable resource names to the integer IDs that Android drawable lookups
 * take, for example Resources.getDrawable or ImageView.setImageResource. Every field is a static
 * compile-time constant that Java inlines into the classes reading it, so those classes must be
 * rebuilt to see a changed value. IDs climb by one from 0x39020000 to 0x3902002a in the order
 * listed, and none of them equals an ID in this package's color, dimen, id, layout or string
 * classes.
 */
package com.alipay.mobile.socialwidget;

public final class R$drawable
{

    public static final int add_friend = 0x39020000;
    public static final int contact_account_icon = 0x39020001;
    public static final int discussion_icon = 0x39020002;
    public static final int friend = 0x39020003;
    public static final int friend_menu_selector = 0x39020004;
    public static final int friend_pressed = 0x39020005;
    public static final int group_chat = 0x39020006;
    public static final int help_feedback = 0x39020007;
    public static final int ic_default_group = 0x39020008;
    public static final int info_warn_small = 0x39020009;
    public static final int item_life_icon = 0x3902000a;
    public static final int lbs = 0x3902000b;
    public static final int life_circle_icon = 0x3902000c;
    public static final int list_item_selector = 0x3902000d;
    public static final int list_top_item_selector = 0x3902000e;
    public static final int mobile_backgroud = 0x3902000f;
    public static final int mobile_entry = 0x39020010;
    public static final int mobile_entry_left = 0x39020011;
    public static final int mobile_entry_left_pressed = 0x39020012;
    public static final int mobile_entry_pressed = 0x39020013;
    public static final int mobile_entry_right = 0x39020014;
    public static final int mobile_entry_right_pressed = 0x39020015;
    public static final int mobile_left = 0x39020016;
    public static final int mobile_right = 0x39020017;
    public static final int mobile_text = 0x39020018;
    public static final int nonetwork_tip = 0x39020019;
    public static final int not_disturb = 0x3902001a;
    public static final int payee = 0x3902001b;
    public static final int private_msg_icon = 0x3902001c;
    public static final int private_session_button_bg = 0x3902001d;
    public static final int recent_message = 0x3902001e;
    public static final int recent_new_friend = 0x3902001f;
    public static final int recent_pay_assistant_defualt = 0x39020020;
    public static final int recent_public = 0x39020021;
    public static final int recent_public_default = 0x39020022;
    public static final int recent_stranger = 0x39020023;
    public static final int recent_subscribe = 0x39020024;
    /**
     * The names scan, payee, help_feedback and mobile_entry also exist in R$string. For example,
     * R$string.scan is 0x39040022, while the value here is 0x39020025, so using the wrong class
     * still compiles but refers to another resource.
     */
    public static final int scan = 0x39020025;
    public static final int sending = 0x39020026;
    public static final int stranger_bg = 0x39020027;
    public static final int tab_bar_social = 0x39020028;
    public static final int tab_bar_social_normal = 0x39020029;
    public static final int tab_bar_social_pressed = 0x3902002a;

    /**
     * Has no body; callers read the static fields through the class and never need an instance.
     */
    public R$drawable()
    {
    }
}
