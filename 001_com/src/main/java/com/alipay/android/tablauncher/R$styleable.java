/*
 * Groups attribute identifiers from R$attr into arrays, one per indicator kind, and gives for each
 * attribute its position within that array. An index is valid only against its own array:
 * CirclePageIndicator_snap is 4, and element 4 of CirclePageIndicator is 604045316, the value of
 * R$attr.snap.
 */
package com.alipay.android.tablauncher;

public final class R$styleable
{
    /**
     * Seven entries, the consecutive attribute ids 604045312 to 604045318, so valid indexes for
     * this array run 0 to 6.
     */
    public static final int[] CirclePageIndicator = { 604045312, 604045313, 604045314, 604045315, 604045316, 604045317, 604045318 };
    public static final int CirclePageIndicator_fillColor = 1;
    public static final int CirclePageIndicator_pi_centered = 0;
    public static final int CirclePageIndicator_pi_orientation = 2;
    public static final int CirclePageIndicator_pi_radius = 3;
    public static final int CirclePageIndicator_snap = 4;
    public static final int CirclePageIndicator_strokeColor = 5;
    public static final int CirclePageIndicator_strokeWidth = 6;
    /**
     * Thirteen entries, 604045319 to 604045331; the index constants below cover 0 to 12 exactly
     * once, for example TitlePageIndicator_topPadding 12 selects 604045331, the value of
     * R$attr.topPadding.
     */
    public static final int[] TitlePageIndicator = { 604045319, 604045320, 604045321, 604045322, 604045323, 604045324, 604045325, 604045326, 604045327, 604045328, 604045329, 604045330, 604045331 };
    public static final int TitlePageIndicator_footerIndicatorHeight = 4;
    public static final int TitlePageIndicator_footerIndicatorStyle = 3;
    public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 5;
    public static final int TitlePageIndicator_footerPadding = 6;
    public static final int TitlePageIndicator_pi_clipPadding = 0;
    public static final int TitlePageIndicator_pi_footerColor = 1;
    public static final int TitlePageIndicator_pi_footerLineHeight = 2;
    public static final int TitlePageIndicator_pi_selectedBold = 8;
    public static final int TitlePageIndicator_pi_selectedColor = 7;
    public static final int TitlePageIndicator_pi_textColor = 9;
    public static final int TitlePageIndicator_pi_textSize = 10;
    public static final int TitlePageIndicator_pi_titlePadding = 11;
    public static final int TitlePageIndicator_topPadding = 12;
    public static final int[] ViewPagerIndicator = { 604045332, 604045333 };
    public static final int ViewPagerIndicator_circlePageIndicatorStyle = 0;
    public static final int ViewPagerIndicator_titlePageIndicatorStyle = 1;
}
