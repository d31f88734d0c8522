/*
 * Maps this package's view ID names to integer IDs of the kind passed to Android view lookups such
 * as findViewById. The fields are listed by name rather than value. Together they use each ID from
 * 0x39080000 to 0x39080027 exactly once, forty in all. As static compile-time constants, they are
 * copied into every class that reads them.
 */
package com.alipay.mobile.socialwidget;

public final class R$id
{

    public static final int adbannerview = 0x3908001b;
    /**
     * The names at_me, sending_icon, loading and social_home_title also appear in R$layout or
     * R$string with other values. For example, R$layout.at_me is 0x39030000, while this one is
     * 0x39080003. All of them are plain ints, so picking the wrong class compiles but names a
     * different resource.
     */
    public static final int at_me = 0x39080003;
    public static final int at_me_stub = 0x39080016;
    public static final int contact_button = 0x39080026;
    public static final int contact_container = 0x39080025;
    public static final int contact_unread = 0x39080027;
    public static final int containerLayout = 0x39080008;
    public static final int content_layout = 0x3908000c;
    public static final int doubleRipple = 0x39080001;
    public static final int empty_view = 0x39080024;
    public static final int entry_container = 0x39080004;
    public static final int first_line = 0x3908000d;
    public static final int icon = 0x3908000a;
    public static final int iconLayout = 0x39080009;
    public static final int item_date = 0x3908000f;
    public static final int item_memo = 0x39080017;
    public static final int item_name = 0x39080010;
    public static final int item_stanger_icon = 0x39080011;
    public static final int lbs_icon = 0x39080019;
    public static final int loading = 0x3908001e;
    public static final int memo_container = 0x39080013;
    public static final int name_stranger = 0x3908000e;
    public static final int nonetwork_container = 0x39080005;
    public static final int nonetwork_icon = 0x39080006;
    public static final int not_disturb_icon = 0x39080018;
    public static final int recent_list = 0x3908001c;
    public static final int rectangle = 0x39080002;
    public static final int red_dot_alert = 0x3908000b;
    public static final int second_line = 0x39080012;
    public static final int second_right_icons = 0x39080014;
    public static final int sending_icon = 0x39080007;
    public static final int sending_icon_stub = 0x39080015;
    public static final int simpleRipple = 0x39080000;
    public static final int social_bottom_tab = 0x3908001f;
    public static final int social_home_title = 0x3908001d;
    public static final int social_tab_container = 0x3908001a;
    public static final int social_tab_flag = 0x39080021;
    public static final int social_tab_text = 0x39080020;
    public static final int stranger_list = 0x39080023;
    public static final int stranger_list_title = 0x39080022;

    public R$id()
    {
    }
}
