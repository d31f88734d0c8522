/*
 * Assigns int identifiers to two integer defaults for the page indicators, 604831744 and
 * 604831745.
 */
package com.alipay.android.tablauncher;

public final class R$integer
{
    public static final int default_circle_indicator_orientation = 604831744;
    public static final int default_title_indicator_footer_indicator_style = 604831745;
}
