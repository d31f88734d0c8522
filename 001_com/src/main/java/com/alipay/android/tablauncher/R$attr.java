/*
 * Gives each indicator attribute name a fixed int identifier; the 22 values fill one unbroken run,
 * 604045312 through 604045333, with no repeats. R$styleable copies these same values into its
 * arrays, so changing one here without matching it there makes those array positions point at a
 * different attribute.
 */
package com.alipay.android.tablauncher;

public final class R$attr
{
    public static final int circlePageIndicatorStyle = 604045332;
    public static final int fillColor = 604045313;
    public static final int footerIndicatorHeight = 604045323;
    public static final int footerIndicatorStyle = 604045322;
    public static final int footerIndicatorUnderlinePadding = 604045324;
    public static final int footerPadding = 604045325;
    /**
     * Smallest value of the run, which is why it sits at index 0 of
     * R$styleable.CirclePageIndicator.
     */
    public static final int pi_centered = 604045312;
    public static final int pi_clipPadding = 604045319;
    public static final int pi_footerColor = 604045320;
    public static final int pi_footerLineHeight = 604045321;
    public static final int pi_orientation = 604045314;
    public static final int pi_radius = 604045315;
    public static final int pi_selectedBold = 604045327;
    public static final int pi_selectedColor = 604045326;
    public static final int pi_textColor = 604045328;
    public static final int pi_textSize = 604045329;
    public static final int pi_titlePadding = 604045330;
    public static final int snap = 604045316;
    public static final int strokeColor = 604045317;
    public static final int strokeWidth = 604045318;
    public static final int titlePageIndicatorStyle = 604045333;
    public static final int topPadding = 604045331;
}
