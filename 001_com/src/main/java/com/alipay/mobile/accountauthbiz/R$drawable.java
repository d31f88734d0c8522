/*
 * Maps each drawable resource name of this package to the int ID that Android resource calls take.
 */
package com.alipay.mobile.accountauthbiz;

public final class R$drawable {
    /**
     * Values rise by one per line in the order listed, from auth_login to update_dialog_icon.
     * Because these are static final int constants, the compiler copies them into calling code, so
     * a changed value only reaches callers that are recompiled.
     */
    public static final int auth_login = 1929510912;
    public static final int retry_download_dialog_btn_bg_pressed = 1929510913;
    public static final int retry_download_dialog_btn_bg_selector = 1929510914;
    public static final int security_dialog_level_orange = 1929510915;
    public static final int security_level_line = 1929510916;
    public static final int simple_toast_bg = 1929510917;
    public static final int update_common_dialog_bg = 1929510918;
    public static final int update_common_dialog_cancel_btn_bg_pressed = 1929510919;
    public static final int update_common_dialog_cancel_btn_bg_selector = 1929510920;
    public static final int update_common_dialog_confirm_btn_bg_pressed = 1929510921;
    public static final int update_common_dialog_confirm_btn_bg_selector = 1929510922;
    public static final int update_common_dialog_force_confirm_btn_bg_pressed = 1929510923;
    public static final int update_common_dialog_force_confirm_btn_bg_selector = 1929510924;
    public static final int update_dialog_icon = 1929510925;
}
