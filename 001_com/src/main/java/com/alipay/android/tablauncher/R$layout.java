/*
 * Assigns int identifiers to fourteen layouts, 604176384 through 604176397, with each value used
 * once and the values rising in the names' alphabetical order.
 */
package com.alipay.android.tablauncher;

public final class R$layout
{
    public static final int activity_front_page = 604176384;
    public static final int default_tab_view = 604176385;
    /**
     * The four numbered guide layouts take consecutive values 604176386 to 604176389, so guide_1
     * plus 3 gives guide_4.
     */
    public static final int guide_1 = 604176386;
    public static final int guide_2 = 604176387;
    public static final int guide_3 = 604176388;
    public static final int guide_4 = 604176389;
    public static final int guide_qianbao = 604176390;
    public static final int guide_viewpager = 604176391;
    public static final int launcher_tab = 604176392;
    public static final int launcher_tab_loading = 604176393;
    public static final int permission_tip_alertdialog = 604176394;
    public static final int throttle_flow_main = 604176395;
    public static final int user_tip_alertdialog = 604176396;
    public static final int user_tip_popupwindow = 604176397;
}
