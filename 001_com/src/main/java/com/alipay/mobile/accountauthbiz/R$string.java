/*
 * Maps each text resource name of this package to an int ID. Looking one up through Android
 * resources returns the string for the current locale, so the ID stays the same while the text can
 * vary by language.
 */
package com.alipay.mobile.accountauthbiz;

public final class R$string {
    /**
     * The 76 values run consecutively from 1929707520 to 1929707595, one per line in name order.
     */
    public static final int about_update_find_new_version = 1929707520;
    public static final int about_update_force_process = 1929707521;
    public static final int about_update_next_time_to_choice = 1929707522;
    public static final int about_update_now = 1929707523;
    public static final int alipay_auth_title = 1929707524;
    public static final int alipay_cancel = 1929707525;
    public static final int alipay_cannot = 1929707526;
    public static final int alipay_close = 1929707527;
    public static final int alipay_dont_continuous_digital = 1929707528;
    public static final int alipay_dont_digital_idcard = 1929707529;
    public static final int alipay_dont_digital_inphone = 1929707530;
    public static final int alipay_dont_same_digital = 1929707531;
    public static final int alipay_download = 1929707532;
    public static final int alipay_download_failed = 1929707533;
    public static final int alipay_download_finished = 1929707534;
    public static final int alipay_face_i_know = 1929707535;
    public static final int alipay_password_unequal_reinput = 1929707536;
    public static final int alipay_sms_code_delay_tip = 1929707537;
    public static final int alipay_unset = 1929707538;
    public static final int alipay_wallet = 1929707539;
    public static final int application_name = 1929707540;
    public static final int auth_login_now = 1929707541;
    public static final int auth_login_tip = 1929707542;
    public static final int authcenter_validate_username_not_null = 1929707543;
    public static final int change_account_login = 1929707544;
    public static final int client_update_desc = 1929707545;
    public static final int download_new_version = 1929707546;
    public static final int exit_wallet = 1929707547;
    public static final int fine = 1929707548;
    /**
     * This camel-case key is sorted by name among the lowercase keys, so it lands between fine and
     * get_authtoken_failed, and its value follows the same one-step sequence.
     */
    public static final int foundNewVersion = 1929707549;
    public static final int get_authtoken_failed = 1929707550;
    public static final int go_back_bizapp = 1929707551;
    public static final int language_switch = 1929707552;
    public static final int logout_cancel = 1929707553;
    public static final int logout_current_account = 1929707554;
    public static final int logout_trust_msg = 1929707555;
    public static final int logout_trust_no = 1929707556;
    public static final int logout_trust_yes = 1929707557;
    public static final int network_error_sub_tip = 1929707558;
    public static final int network_error_tip = 1929707559;
    public static final int retry_download = 1929707560;
    public static final int retry_download_title = 1929707561;
    public static final int retry_get_appinfo = 1929707562;
    /**
     * The security_ entries form one contiguous run of 20 values, 1929707563 to 1929707582,
     * because they share a prefix and the table is sorted by name.
     */
    public static final int security_back_paypwd_dialog = 1929707563;
    public static final int security_baoLing = 1929707564;
    public static final int security_certified = 1929707565;
    public static final int security_complete_userQ_info = 1929707566;
    public static final int security_complete_userQ_info_fail = 1929707567;
    public static final int security_complete_userQ_info_succ = 1929707568;
    public static final int security_complete_userQ_info_succ_pwd = 1929707569;
    public static final int security_confirm = 1929707570;
    public static final int security_connect_network_fail = 1929707571;
    public static final int security_downloading_new_version = 1929707572;
    public static final int security_find_new_version = 1929707573;
    public static final int security_inDependentPwd = 1929707574;
    public static final int security_login_text = 1929707575;
    public static final int security_otp_network_error_2 = 1929707576;
    public static final int security_pay_pwd_txt = 1929707577;
    public static final int security_positiveButton = 1929707578;
    public static final int security_sure = 1929707579;
    public static final int security_taobao_sso_login_welcome = 1929707580;
    public static final int security_update_now = 1929707581;
    public static final int security_validate_title_txt = 1929707582;
    public static final int silent_update_default_desc = 1929707583;
    /**
     * about_update_find_new_version, foundNewVersion, security_find_new_version and this key are
     * four distinct IDs, so editing the text behind one leaves the other three unchanged.
     */
    public static final int silent_update_find_new_version = 1929707584;
    public static final int silent_update_install = 1929707585;
    public static final int silent_update_next_time = 1929707586;
    public static final int simple_pwd_set_success = 1929707587;
    public static final int simple_pwd_set_success_tip = 1929707588;
    public static final int titlebar_back = 1929707589;
    /**
     * alipay_cancel, logout_cancel and update_cancel are separate IDs, so each can carry different
     * text for its own screen.
     */
    public static final int update_cancel = 1929707590;
    public static final int update_fail_retry = 1929707591;
    public static final int update_fail_retry_title = 1929707592;
    public static final int upgrade_cdp_default_tip = 1929707593;
    public static final int upgrade_download_failed = 1929707594;
    public static final int user_change_account = 1929707595;
}
