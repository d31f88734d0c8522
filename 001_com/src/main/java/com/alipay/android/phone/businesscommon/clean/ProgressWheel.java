package com.alipay.android.phone.businesscommon.clean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度转圈圈: a spinning arc with a text in the middle, shown while the storage scan runs.
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String text = "";
    private int progress = 0;
    private boolean spinning = false;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setColor(0xFFDDDDDD);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(8);
        barPaint.setColor(0xFF108EE9);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(8);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(28);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public String getText() {
        return text;
    }

    public void startSpinning() {
        spinning = true;
        postInvalidate();
    }

    public void stopSpinning() {
        spinning = false;
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight()) - 16;
        oval.set((getWidth() - size) / 2f, (getHeight() - size) / 2f, (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        canvas.drawArc(oval, 360, 360, false, rimPaint);
        canvas.drawArc(oval, progress - 90, 60, false, barPaint);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, textPaint);
        if (spinning && getVisibility() == VISIBLE) {
            progress = (progress + 6) % 360;
            postInvalidateDelayed(16);
        }
    }
}
