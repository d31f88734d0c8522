/*
 * Gives each layout resource of this package an int ID for inflation; the nine values run
 * consecutively from auth_login_main to update_retry_dialog in the order listed.
 */
package com.alipay.mobile.accountauthbiz;

public final class R$layout {
    public static final int auth_login_main = 1929576448;
    public static final int auth_login_normal_layout = 1929576449;
    public static final int auth_login_other_error_layout = 1929576450;
    public static final int auth_login_rpc_error_layout = 1929576451;
    public static final int layout_language = 1929576452;
    public static final int security_common_vertical_btn_dialog = 1929576453;
    public static final int transient_notification = 1929576454;
    public static final int update_common_dialog = 1929576455;
    public static final int update_retry_dialog = 1929576456;
}
