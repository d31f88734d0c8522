/*
 * Assigns an int ID to each view named in this package's layouts, so code can locate a view such
 * as the login button or the update message text within its layout.
 */
package com.alipay.mobile.accountauthbiz;

public final class R$id {
    /**
     * Constants are ordered by name, not by value: auth_login_btn is 1929904139 while the next
     * one, auth_login_info_ll, is 1929904134. The 39 IDs fill the range 1929904128 to 1929904166
     * with each value used once, so no two views here share an ID.
     */
    public static final int auth_login_btn = 1929904139;
    public static final int auth_login_info_ll = 1929904134;
    public static final int auth_login_iv = 1929904133;
    public static final int auth_login_logonId_change_tv = 1929904136;
    public static final int auth_login_logonId_tv = 1929904135;
    public static final int auth_login_rl = 1929904132;
    public static final int auth_login_source = 1929904138;
    public static final int auth_login_tip_ll = 1929904137;
    public static final int authlogin_titlebar = 1929904130;
    public static final int normal_layout = 1929904131;
    public static final int other_error_flowtip_view = 1929904141;
    public static final int other_error_layout = 1929904140;
    public static final int retry_dialog_cancel_btn_layout = 1929904164;
    public static final int retry_dialog_cancel_btn_tv = 1929904165;
    public static final int retry_dialog_confirm_btn_tv = 1929904166;
    public static final int retry_dialog_content_tv = 1929904163;
    public static final int retry_dialog_context_layout = 1929904162;
    public static final int retry_dialog_title_layout = 1929904160;
    public static final int retry_dialog_title_tv = 1929904161;
    public static final int rpc_error_flowtip_view = 1929904143;
    public static final int rpc_error_layout = 1929904142;
    public static final int security_auth_realname_certi = 1929904128;
    public static final int security_auth_realname_name = 1929904129;
    public static final int security_bind_phone_send_err = 1929904145;
    public static final int security_first_btn = 1929904146;
    public static final int security_second_btn = 1929904147;
    public static final int switchLanguage = 1929904144;
    /**
     * The update dialog views occupy the block 1929904148 to 1929904159, and the retry dialog
     * views above sit in 1929904160 to 1929904166. Each dialog's IDs stay together even where the
     * alphabetical listing mixes their order, as with update_cancel_tv (…157) coming before
     * update_icon_ll (…148).
     */
    public static final int update_cancel_tv = 1929904157;
    public static final int update_confirm_tv = 1929904159;
    public static final int update_icon_iv = 1929904149;
    public static final int update_icon_ll = 1929904148;
    public static final int update_line_viewone = 1929904155;
    public static final int update_line_viewtwo = 1929904158;
    public static final int update_ll_bottom = 1929904156;
    public static final int update_msg_ll = 1929904152;
    public static final int update_msg_scrollview = 1929904153;
    public static final int update_msg_tv = 1929904154;
    public static final int update_title_ll = 1929904150;
    public static final int update_title_tv = 1929904151;
}
