package com.alipay.android.app.vr.base;

import android.view.View;

import com.alibaba.ais.vrplayer.ui.geometry.Rectangle;

/**
 * Sizes of the VR pay screens: their layouts are measured in pixels of a 1000-pixel wide panel,
 * the scene in units of one panel width.
 */
public class UIUtils {
    private static final float PIXELS_PER_UNIT = 1000f;

    public static float toSceneUnit(float pixels) {
        return pixels / PIXELS_PER_UNIT;
    }

    /** The view measured at its wrapped size, as a rectangle in scene units. */
    public static Rectangle getBounds(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return Rectangle.create(toSceneUnit(view.getMeasuredWidth()), toSceneUnit(view.getMeasuredHeight()));
    }
}
