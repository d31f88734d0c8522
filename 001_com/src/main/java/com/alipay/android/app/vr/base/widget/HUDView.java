package com.alipay.android.app.vr.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alipay.android.app.vr.base.world.VREventHandler;

/**
 * The heads-up layer over the scene: the gaze dot in the middle of each eye's half. In
 * split-screen VR (mode 2) both halves show a dot; in finger mode one dot sits in the middle.
 */
public class HUDView extends LinearLayout implements VREventHandler {
    private FrameLayout leftEye;
    private FrameLayout rightEye;

    public HUDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    private FrameLayout addEye() {
        FrameLayout eye = new FrameLayout(getContext());
        View dot = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.WHITE);
        dot.setBackground(shape);
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        eye.addView(dot, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        eye.setVisibility(INVISIBLE);
        addView(eye, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return eye;
    }

    /** Makes the gaze dots, once. */
    public final void setDotViewWhenLive() {
        if (leftEye == null) {
            leftEye = addEye();
            rightEye = addEye();
            rightEye.setVisibility(GONE);
        }
    }

    public final void showDotView() {
        leftEye.setVisibility(VISIBLE);
    }

    /** One dot for each eye's half. */
    public final void split() {
        rightEye.setVisibility(leftEye.getVisibility());
    }

    @Override
    public void onModeChanged(int mode) {
        if (mode == 2) {
            split();
        } else {
            rightEye.setVisibility(GONE);
        }
    }
}
