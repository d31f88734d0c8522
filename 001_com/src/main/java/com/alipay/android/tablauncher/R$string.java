/*
 * Assigns int identifiers to forty text entries covering 604438528 through 604438567, each used
 * once. The values form two alphabetical runs rather than one: action_settings to
 * upgrade_for_scheme take 604438528 to 604438548, then app_name to voice_content take 604438549 to
 * 604438567, which is why neighbouring names in the listing often lie far apart numerically.
 */
package com.alipay.android.tablauncher;

public final class R$string
{
    public static final int action_settings = 604438528;
    /**
     * Though second by name, app_name opens the second run at 604438549, one above
     * upgrade_for_scheme, the last of the first run.
     */
    public static final int app_name = 604438549;
    public static final int app_shortcut_name = 604438529;
    public static final int cancel = 604438530;
    public static final int cancel_btn_permission = 604438550;
    public static final int cancleUpdate = 604438531;
    public static final int channels = 604438551;
    public static final int confirm = 604438532;
    public static final int confirmUpdate = 604438533;
    public static final int confirm_btn_go_setting = 604438552;
    public static final int confirm_btn_permission = 604438553;
    public static final int detail = 604438534;
    public static final int device_info = 604438554;
    public static final int friend_description = 604438535;
    public static final int get_storage_permission_msg = 604438555;
    public static final int get_storage_permission_title = 604438556;
    public static final int hello = 604438536;
    public static final int hello_world = 604438537;
    public static final int install_shortcut_success = 604438538;
    public static final int label = 604438539;
    public static final int loading = 604438540;
    public static final int location_info = 604438557;
    public static final int name = 604438541;
    public static final int openAlipayClient = 604438542;
    /**
     * The operators_ entries split across both runs: the permission tip strings stay in the first
     * (604438543 to 604438545) while the user tip strings all fall in the second (604438558 to
     * 604438563).
     */
    public static final int operators_permission_tip_ok = 604438543;
    public static final int operators_permission_tip_sub_title = 604438544;
    public static final int operators_permission_tip_title = 604438545;
    public static final int operators_user_tip_content = 604438558;
    public static final int operators_user_tip_link = 604438559;
    public static final int operators_user_tip_no = 604438560;
    public static final int operators_user_tip_not_again = 604438561;
    public static final int operators_user_tip_notification = 604438562;
    public static final int operators_user_tip_ok = 604438563;
    public static final int setting_path = 604438564;
    public static final int shortcut_tips = 604438546;
    public static final int storage_space = 604438565;
    public static final int try_again = 604438566;
    public static final int updateInfo = 604438547;
    public static final int upgrade_for_scheme = 604438548;
    public static final int voice_content = 604438567;
}
