package com.alipay.android.app.flybird.ui.window.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Three dots under the progress text; the lit one moves round while the view is shown.
 */
public class LoopView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lit;

    public LoopView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f;
        float radius = Math.min(step, getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            paint.setColor(i == lit ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, paint);
        }
        lit = (lit + 1) % 3;
        postInvalidateDelayed(300);
    }
}
