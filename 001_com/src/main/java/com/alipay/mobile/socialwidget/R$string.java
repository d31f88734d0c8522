/*
 * Maps this package's string resource names to integer IDs. Each field is the ID of a piece of
 * text, not the text itself; the text is read at run time by passing the ID to a lookup such as
 * Resources.getString or Context.getString. The forty-nine IDs rise by one from 0x39040000 to
 * 0x39040030 in the order listed. All members are static compile-time constants, so classes
 * reading them hold copies of the values and must be recompiled if a value here changes.
 */
package com.alipay.mobile.socialwidget;

public final class R$string
{

    public static final int add_friends = 0x39040000;
    public static final int agree = 0x39040001;
    public static final int burn_after_read = 0x39040002;
    public static final int cancel = 0x39040003;
    public static final int clean_all_privatemsg_confirm = 0x39040004;
    public static final int clear = 0x39040005;
    public static final int confirm = 0x39040006;
    public static final int contact = 0x39040007;
    public static final int delete_all_msg = 0x39040008;
    public static final int desc_unread = 0x39040009;
    public static final int discussion_room = 0x3904000a;
    public static final int draft = 0x3904000b;
    public static final int help_feedback = 0x3904000c;
    public static final int list_menu_add_blacklist = 0x3904000d;
    public static final int list_menu_delete = 0x3904000e;
    public static final int list_menu_delete_private_msg = 0x3904000f;
    public static final int list_menu_quit = 0x39040010;
    public static final int list_menu_read = 0x39040011;
    public static final int list_menu_top = 0x39040012;
    public static final int list_menu_unread = 0x39040013;
    public static final int list_menu_untop = 0x39040014;
    /**
     * The name loading is also a view ID in R$id, where its value is 0x3908001e.
     */
    public static final int loading = 0x39040015;
    public static final int loading_data_hint = 0x39040016;
    public static final int mark_all_read = 0x39040017;
    public static final int message = 0x39040018;
    public static final int mobile_entry = 0x39040019;
    public static final int msg_sending = 0x3904001a;
    public static final int new_func = 0x3904001b;
    public static final int no_private_chat = 0x3904001c;
    public static final int no_recent_tip = 0x3904001d;
    public static final int not_support_gif = 0x3904001e;
    public static final int not_support_share_type = 0x3904001f;
    public static final int payee = 0x39040020;
    public static final int private_msg = 0x39040021;
    public static final int scan = 0x39040022;
    public static final int security_report = 0x39040023;
    public static final int set_to_blacklist_warning = 0x39040024;
    /**
     * The name social_home_title is also a view ID in R$id, where its value is 0x3908001d against
     * 0x39040025 here. Both are ints, so code passing the wrong one compiles but looks up another
     * resource.
     */
    public static final int social_home_title = 0x39040025;
    public static final int social_home_title_num = 0x39040026;
    public static final int start_group_chat = 0x39040027;
    public static final int state_connecting = 0x39040028;
    public static final int state_nonetwork = 0x39040029;
    public static final int state_notconnect = 0x3904002a;
    public static final int state_receiving = 0x3904002b;
    public static final int stranger_title = 0x3904002c;
    public static final int timeline_header = 0x3904002d;
    public static final int use_now = 0x3904002e;
    public static final int video_shoot = 0x3904002f;
    public static final int zhisheng_agreement = 0x39040030;

    /**
     * Has no body and is not needed to read any field, since every member is static.
     */
    public R$string()
    {
    }
}
