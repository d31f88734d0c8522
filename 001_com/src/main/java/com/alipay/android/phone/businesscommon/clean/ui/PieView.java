package com.alipay.android.phone.businesscommon.clean.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Storage pie: the app's share in green, other data in deep gray, the free rest in light gray.
 * Stage 0 draws the empty circle; stage 1 draws the slices at their target angles.
 */
public class PieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int greenTargetAngle;
    private int deepGrayTargetAngle;
    private int stage;

    public PieView(Context context) {
        super(context);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGreenTargetAngle(int angle) {
        this.greenTargetAngle = angle;
    }

    public void setDeepGrayTargetAngle(int angle) {
        this.deepGrayTargetAngle = angle;
    }

    public void setStage(int stage) {
        this.stage = stage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2f, (getHeight() - size) / 2f, (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0, 360, true, paint);
        if (stage < 1) {
            return;
        }
        paint.setColor(0xFF1AAD19);
        canvas.drawArc(oval, -90, greenTargetAngle, true, paint);
        paint.setColor(0xFF666666);
        canvas.drawArc(oval, -90 + greenTargetAngle, deepGrayTargetAngle, true, paint);
    }
}
