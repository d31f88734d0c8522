package com.alipay.android.app.vr.base;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.alibaba.ais.vrplayer.impl.distortion.Distortion;

/**
 * The lens distortion of the VR pay screens: measured on the whole display (with the system
 * bars), as the activity measures the lens fields, since the screen runs full-screen.
 */
final class FixedDistortion extends Distortion {
    @Override
    public void initFromDisplay(Context context) {
        super.initFromDisplay(context);
        Point size = new Point();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealSize(size);
        minDimension = Math.min(size.x, size.y);
        maxDimension = Math.max(size.x, size.y);
    }
}
