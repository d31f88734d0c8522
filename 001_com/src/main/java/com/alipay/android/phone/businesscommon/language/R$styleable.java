/*
 * Declares the ProgressWheel attribute array and the position of each attribute within it.
 */
package com.alipay.android.phone.businesscommon.language;

public final class R$styleable {
    public static final int[] ProgressWheel={ // 进度转圈圈
    0x1b010000, 0x1b010001, 0x1b010002, 0x1b010003, 0x1b010004,
    0x1b010005, 0x1b010006, 0x1b010007, 0x1b010008, 0x1b010009,
    0x1b01000a, 0x1b01000b, 0x1b01000c, 0x1b01000d };
    /**
     * Each ProgressWheel_* value is an index into the ProgressWheel array, not a resource id.
     * pwBarColor = 3 selects the fourth entry, 0x1b010003.
     */
    public static final int ProgressWheel_pwBarColor=3;
    public static final int ProgressWheel_pwBarLength=11;
    public static final int ProgressWheel_pwBarWidth=10;
    public static final int ProgressWheel_pwCircleColor=8;
    public static final int ProgressWheel_pwContourColor=12;
    public static final int ProgressWheel_pwContourSize=13;
    public static final int ProgressWheel_pwDelayMillis=7;
    public static final int ProgressWheel_pwRadius=9;
    public static final int ProgressWheel_pwRimColor=4;
    public static final int ProgressWheel_pwRimWidth=5;
    public static final int ProgressWheel_pwSpinSpeed=6;
    /**
     * Indices follow the array's order rather than the alphabetical order of the names, so pwText
     * is 0 and pwContourSize, the last entry, is 13.
     */
    public static final int ProgressWheel_pwText=0;
    public static final int ProgressWheel_pwTextColor=1;
    public static final int ProgressWheel_pwTextSize=2;
}
