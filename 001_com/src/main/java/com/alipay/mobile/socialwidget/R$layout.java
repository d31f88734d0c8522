/*
 * Maps this package's layout resource names to integer IDs, 0x39030000 to 0x39030008 in listed
 * order, as taken by Android layout inflation; it holds only static constants.
 */
package com.alipay.mobile.socialwidget;

public final class R$layout
{

    public static final int at_me = 0x39030000;
    public static final int mobile_contact_footer = 0x39030001;
    public static final int nonetwork_headerview = 0x39030002;
    public static final int sending_icon = 0x39030003;
    public static final int session_list_item = 0x39030004;
    public static final int social_home_tab = 0x39030005;
    public static final int social_tab_view = 0x39030006;
    public static final int stranger_session_list = 0x39030007;
    public static final int title_contact_button = 0x39030008;

    public R$layout()
    {
    }
}
