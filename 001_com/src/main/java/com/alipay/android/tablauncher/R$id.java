/*
 * Assigns an int identifier to each of 34 view names; together they fill 604700672 through
 * 604700705 exactly once, so no two names resolve to the same view id. Their order in the class is
 * alphabetical, not numeric: horizontal holds the lowest value and user_pop_btn the highest.
 */
package com.alipay.android.tablauncher;

public final class R$id
{
    /**
     * The two user-tip buttons are far apart numerically, 604700701 for no and 604700694 for ok,
     * so code must not assume related ids are adjacent.
     */
    public static final int btn_user_tip_no = 604700701;
    public static final int btn_user_tip_ok = 604700694;
    public static final int enterAlipayButton = 604700683;
    public static final int fragment_view1 = 604700678;
    public static final int fragment_view2 = 604700679;
    public static final int fragment_view3 = 604700680;
    public static final int fragment_view4 = 604700681;
    public static final int fragment_view5 = 604700682;
    public static final int framework_loading = 604700691;
    public static final int guide_layout = 604700684;
    public static final int horizontal = 604700672;
    public static final int imageView = 604700677;
    public static final int imageView1 = 604700696;
    public static final int indicator = 604700686;
    public static final int launcher_title_bar = 604700689;
    /**
     * The three permission rows are numbered in the reverse of their listed order:
     * WRITE_EXTERNAL_STORAGE 604700695, READ_PHONE_STATE 604700697, ACCESS_COARSE_LOCATION
     * 604700698.
     */
    public static final int linearLayoutACCESS_COARSE_LOCATION = 604700698;
    public static final int linearLayoutREAD_PHONE_STATE = 604700697;
    public static final int linearLayoutWRITE_EXTERNAL_STORAGE = 604700695;
    public static final int net_error = 604700700;
    public static final int none = 604700674;
    public static final int start_guide_viewpage = 604700685;
    public static final int tab_container = 604700690;
    public static final int tab_status_bar_view = 604700687;
    public static final int tabcontent_parent = 604700688;
    public static final int titlebar = 604700699;
    public static final int triangle = 604700675;
    public static final int underline = 604700676;
    public static final int user_btn = 604700693;
    public static final int user_checkbox = 604700702;
    public static final int user_layout = 604700692;
    public static final int user_pop_btn = 604700705;
    public static final int user_tip_checkbox = 604700703;
    public static final int user_txt = 604700704;
    public static final int vertical = 604700673;
}
