/*
 * Maps each view id name in this package to a fixed integer id. The language screens look up the
 * list, the title bar and the four row views by these names.
 */
package com.alipay.android.phone.businesscommon.language;

public final class R$id {
    /**
     * Entries follow alphabetical name order, so their values are not in ascending order; for
     * example, accept_new_msg comes before accept_new_service_msg yet has the larger value.
     */
    public static final int accept_new_msg=0x1b090035;
    public static final int accept_new_service_msg=0x1b090032;
    public static final int alipay_img=0x1b090021;
    public static final int alipay_space=0x1b090022;
    public static final int back_button=0x1b090003;
    public static final int chat_item=0x1b09000e;
    public static final int chat_list=0x1b090016;
    public static final int chat_msg_avatar=0x1b090007;
    public static final int chat_msg_avatar_cover=0x1b090008;
    public static final int chat_msg_time_layout=0x1b090009;
    public static final int chat_name=0x1b090011;
    public static final int chat_title_bar=0x1b090001;
    public static final int check_box=0x1b090013;
    public static final int check_box_parent=0x1b090012;
    public static final int del_btn=0x1b090018;
    public static final int feeds_notify=0x1b090038;
    public static final int has_clean=0x1b09002a;
    public static final int head_icon=0x1b09000f;
    public static final int iv_userhead=0x1b09000b;
    public static final int keyboard_rl=0x1b090000;
    public static final int language_beta=0x1b09002f;
    /**
     * language_item_bg, language_name, language_selected and language_beta are the four row views
     * that LanguageAdapter finds once and caches in LanguageItemHolder.
     */
    public static final int language_item_bg=0x1b09002d;
    /**
     * The list that LanguageSettingActivity fills with LanguageAdapter.
     */
    public static final int language_list=0x1b090031;
    public static final int language_name=0x1b09002e;
    public static final int language_selected=0x1b090030;
    public static final int listview=0x1b090005;
    public static final int no_context_tv=0x1b090015;
    public static final int notification_switch=0x1b09003b;
    public static final int notification_text=0x1b09003c;
    public static final int other_img=0x1b090024;
    public static final int other_space=0x1b090025;
    public static final int pieView=0x1b09001d;
    public static final int pie_rl=0x1b09001c;
    public static final int progressBarTwo=0x1b09001e;
    public static final int release_space=0x1b090017;
    public static final int remainder_img=0x1b090027;
    public static final int remainder_space=0x1b090028;
    public static final int request_money_voice_play=0x1b090033;
    public static final int request_money_voice_play_notice=0x1b090034;
    public static final int scan_alipay_btn=0x1b09002c;
    public static final int select_all=0x1b090019;
    public static final int select_all_click_view=0x1b09001b;
    public static final int select_all_tv=0x1b09001a;
    public static final int shape_bacground=0x1b090041;
    public static final int show_detail=0x1b090036;
    public static final int show_detail_hint=0x1b090037;
    public static final int slider=0x1b090006;
    public static final int space=0x1b090010;
    public static final int space_des=0x1b09002b;
    public static final int space_line=0x1b090029;
    public static final int space_rl=0x1b09001f;
    public static final int space_rl1=0x1b090020;
    public static final int space_rl2=0x1b090023;
    public static final int space_rl3=0x1b090026;
    public static final int sound=0x1b090039;
    public static final int subscribe_container=0x1b090040;
    public static final int subscribe_pull_refresh_view=0x1b09003e;
    public static final int subscribe_title_bar=0x1b09003d;
    public static final int task_list=0x1b09003f;
    public static final int title=0x1b090004;
    /**
     * LanguageSettingActivity looks this view up as its APTitleBar and takes the save button from
     * it.
     */
    public static final int title_bar=0x1b090014;
    public static final int title_kenel=0x1b090002;
    public static final int tv_chatcontent=0x1b09000c;
    public static final int tv_sendtime=0x1b09000a;
    public static final int tv_username=0x1b09000d;
    public static final int vibrate=0x1b09003a;
}
