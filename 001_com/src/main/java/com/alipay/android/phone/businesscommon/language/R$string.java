/*
 * Maps each string resource name in this package to a fixed integer id, listed in alphabetical
 * order with one static final int per name.
 */
package com.alipay.android.phone.businesscommon.language;

public final class R$string {
    public static final int alipay_clean_oldfile=0x1b050000;
    public static final int alipay_no_3month_file=0x1b050001;
    public static final int alipay_scan_loading=0x1b050002;
    public static final int alipay_space=0x1b050003;
    public static final int alipay_space_del_chat_notice=0x1b050004;
    public static final int alipay_space_des_1=0x1b050005;
    /**
     * Alphabetical order puts alipay_space_des_10 after alipay_space_des_1 and before
     * alipay_space_des_10_plus.
     */
    public static final int alipay_space_des_10=0x1b050006;
    public static final int alipay_space_des_10_plus=0x1b050007;
    public static final int alipay_space_title=0x1b050008;
    public static final int cancel=0x1b050009;
    public static final int clean_cancel=0x1b05000a;
    public static final int clean_del=0x1b05000b;
    public static final int clean_ok=0x1b05000c;
    public static final int clean_select_all=0x1b05000d;
    public static final int clean_success=0x1b05000e;
    public static final int closed_dontshow_msg_detail=0x1b05000f;
    public static final int closed_you_will_not_receive_account_msg_notify=0x1b050010;
    public static final int closed_you_will_not_receive_friend_timeline_msg_notify=0x1b050011;
    public static final int confirm=0x1b050012;
    public static final int del_3month_file=0x1b050013;
    public static final int feeds_notify_hint=0x1b050014;
    public static final int feeds_notify_msg=0x1b050015;
    public static final int font_size_title=0x1b050016;
    public static final int has_clean_space=0x1b050017;
    public static final int language_save=0x1b050018;
    public static final int language_title=0x1b050019;
    public static final int new_msg_alert=0x1b05001a;
    public static final int no_clean_content=0x1b05001b;
    public static final int other_space=0x1b05001c;
    public static final int receiver_friend_msg=0x1b05001d;
    public static final int receiver_service_msg=0x1b05001e;
    public static final int release_space=0x1b05001f;
    public static final int remaind_space=0x1b050020;
    public static final int request_fail=0x1b050021;
    public static final int request_money_voice_play_msg=0x1b050022;
    public static final int scan_alipay_space=0x1b050023;
    public static final int show_msg_detail=0x1b050024;
    public static final int sound=0x1b050025;
    public static final int subscribe_title=0x1b050026;
    public static final int vibrate=0x1b050027;
    public static final int voice_play_setting_msg=0x1b050028;
    public static final int voice_play_setting_toast=0x1b050029;
}
