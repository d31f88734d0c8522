/*
 * Assigns int identifiers to twelve drawable entries, values 604110848 through 604110859 in the
 * same alphabetical order as the names, each value one above the entry before it.
 */
package com.alipay.android.tablauncher;

public final class R$drawable
{
    public static final int checkbox_disable = 604110848;
    public static final int checkbox_focus = 604110849;
    public static final int checkbox_normal_new = 604110850;
    public static final int checkbox_press = 604110851;
    public static final int checkbox_style = 604110852;
    /**
     * external_storage, location and phone_state share names with the three permission rows in
     * R$id (WRITE_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION, READ_PHONE_STATE); nothing in these
     * constants ties them together beyond the names.
     */
    public static final int external_storage = 604110853;
    public static final int guide_selector = 604110854;
    public static final int location = 604110855;
    public static final int phone_state = 604110856;
    public static final int tab_black_bg = 604110857;
    public static final int user_close_btn = 604110858;
    public static final int window_corner_bg = 604110859;
}
