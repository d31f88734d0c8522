package com.alipay.mobile.common.utils;

import android.content.Context;

/**
 * Unit conversions of the screen, and text sizes by the user's font size gear.
 */
public class DensityUtil {

    /** Text scale of each font size gear: gear 1 is the normal size, each gear up adds 1/8. */
    private static final float GEAR_STEP = 0.125f;

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static float px2sp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return pxValue / scale;
    }

    /** The size in sp of text whose normal size is sp, at the font size gear. */
    public static float getTextSize(float sp, int gear) {
        if (gear < 1) {
            gear = 1;
        }
        return sp * (1 + GEAR_STEP * (gear - 1));
    }

    /** Equal within 0.01, as text sizes computed two ways. */
    public static boolean isValueEqule(float value1, float value2) {
        return Math.abs(value1 - value2) < 0.01f;
    }
}
