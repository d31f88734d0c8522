/*
 * Integer ids for this package's layouts. language_item is inflated for each new row by
 * LanguageAdapter, and language_setting is the content view of LanguageSettingActivity.
 */
package com.alipay.android.phone.businesscommon.language;

public final class R$layout {
    public static final int chat_mgs_demo_main=0x1b030000;
    public static final int chat_msg_avatar=0x1b030001;
    public static final int chatting_item_msg_text_left=0x1b030002;
    public static final int chatting_item_msg_text_right=0x1b030003;
    public static final int clean_chatting_list_item=0x1b030004;
    public static final int clean_chatting_ui=0x1b030005;
    public static final int clean_ui_main=0x1b030006;
    public static final int language_item=0x1b030007;
    public static final int language_setting=0x1b030008;
    public static final int layout_new_msg_notify=0x1b030009;
    public static final int notification_setting=0x1b03000a;
    public static final int subscribe_failed=0x1b03000b;
    public static final int subscribe_setting=0x1b03000c;
}
