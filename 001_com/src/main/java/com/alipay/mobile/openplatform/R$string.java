/*
 * Declares one integer ID per string resource of this module, all sharing the 0x3205 prefix; code
 * passes these IDs to a resource lookup to get the text.
 */
package com.alipay.mobile.openplatform;

/**
 * Most IDs rise with the name order, but openplatform_tool_nebula_app_dev (0x32050035) and
 * openplatform_tool_test_api (0x32050036) hold the two highest values while sitting mid-list, so a
 * constant's place in the list does not tell its ID.
 */
public final class R$string {
    public static final int app_authorize=0x32050000;
    public static final int app_size_label=0x32050001;
    public static final int app_version_label=0x32050002;
    public static final int auth_request_check_protocol=0x32050003;
    public static final int auth_request_info1=0x32050004;
    public static final int auth_request_info2=0x32050005;
    public static final int checked_protocol=0x32050006;
    /**
     * download, downloading and downloadzhong are three separate IDs (0x32050007, 0x32050009,
     * 0x3205000a); using the wrong one shows a different string with no compile error.
     */
    public static final int download=0x32050007;
    public static final int download_install_app=0x32050008;
    public static final int downloading=0x32050009;
    public static final int downloadzhong=0x3205000a;
    public static final int enter_app=0x3205000b;
    public static final int fast_login_title=0x3205000c;
    public static final int installing=0x3205000d;
    public static final int load_fail=0x3205000e;
    public static final int open=0x3205000f;
    public static final int open_app=0x32050010;
    public static final int openplatform_apkapp_goto_login=0x32050011;
    public static final int openplatform_app_hint=0x32050012;
    /**
     * The five openplatform_appdetailactivity_ constants take consecutive IDs 0x32050013 through
     * 0x32050017, as their names sort together.
     */
    public static final int openplatform_appdetailactivity_fetching_data=0x32050013;
    public static final int openplatform_appdetailactivity_network_error=0x32050014;
    public static final int openplatform_appdetailactivity_system_error=0x32050015;
    public static final int openplatform_appdetailactivity_try_again=0x32050016;
    public static final int openplatform_appdetailactivity_username_not_match=0x32050017;
    public static final int openplatform_appmanageservice_startapp_fail=0x32050018;
    public static final int openplatform_appmanageservice_update=0x32050019;
    public static final int openplatform_appstore_authorization_failure=0x3205001a;
    public static final int openplatform_appstore_quit_authorization=0x3205001b;
    /**
     * The seven openplatform_exdownload constants run consecutively from 0x3205001c to 0x32050022.
     */
    public static final int openplatform_exdownload=0x3205001c;
    public static final int openplatform_exdownload_finished=0x3205001d;
    public static final int openplatform_exdownload_percent_title=0x3205001e;
    public static final int openplatform_exdownloadservice_fail=0x3205001f;
    public static final int openplatform_exdownloadservice_no=0x32050020;
    public static final int openplatform_exdownloadservice_quit=0x32050021;
    public static final int openplatform_exdownloadservice_yes=0x32050022;
    public static final int openplatform_fast_login_app_quit=0x32050023;
    public static final int openplatform_fast_login_app_update=0x32050024;
    public static final int openplatform_fast_login_app_updating=0x32050025;
    public static final int openplatform_fast_login_list_footer=0x32050026;
    public static final int openplatform_innerapp_invalid=0x32050027;
    public static final int openplatform_nativeapp_start_fail=0x32050028;
    public static final int openplatform_stage_hint=0x32050029;
    public static final int openplatform_stage_secstage=0x3205002a;
    public static final int openplatform_tool_app=0x3205002b;
    public static final int openplatform_tool_bug_me=0x3205002c;
    public static final int openplatform_tool_nebula_app_dev=0x32050035;
    public static final int openplatform_tool_stage_refresh=0x3205002d;
    public static final int openplatform_tool_stage_rpc=0x3205002e;
    public static final int openplatform_tool_stage_toast=0x3205002f;
    public static final int openplatform_tool_test_api=0x32050036;
    public static final int openplatform_tool_title=0x32050030;
    public static final int openplatform_tool_toast_appid=0x32050031;
    public static final int openplatform_tool_toast_stage=0x32050032;
    /**
     * update_app and updateing are distinct entries from openplatform_fast_login_app_update and
     * openplatform_fast_login_app_updating; each constant resolves only to its own string.
     */
    public static final int update_app=0x32050033;
    public static final int updateing=0x32050034;
}
