/*
 * Assigns int identifiers to twelve dimension entries, covering 604766208 through 604766219
 * without gaps or repeats, each value one above the entry before it.
 */
package com.alipay.android.tablauncher;

public final class R$dimen
{
    public static final int activity_horizontal_margin = 604766208;
    public static final int activity_vertical_margin = 604766209;
    /**
     * From here on every entry is a default for a circle or title indicator, matching by name
     * attributes in R$attr; the two activity margins above are the only other entries.
     */
    public static final int default_circle_indicator_radius = 604766210;
    public static final int default_circle_indicator_stroke_width = 604766211;
    public static final int default_title_indicator_clip_padding = 604766212;
    public static final int default_title_indicator_footer_indicator_height = 604766213;
    public static final int default_title_indicator_footer_indicator_underline_padding = 604766214;
    public static final int default_title_indicator_footer_line_height = 604766215;
    public static final int default_title_indicator_footer_padding = 604766216;
    public static final int default_title_indicator_text_size = 604766217;
    public static final int default_title_indicator_title_padding = 604766218;
    public static final int default_title_indicator_top_padding = 604766219;
}
