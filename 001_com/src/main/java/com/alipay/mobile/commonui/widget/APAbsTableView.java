package com.alipay.mobile.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of a settings table: a text on the left, an optional text on the right, and whatever the subclass adds
 * at the end. The type tells the row's place in its group (16 a single row).
 */
public abstract class APAbsTableView extends LinearLayout {

    /** Hears the row's switch being turned. */
    public interface OnSwitchListener {
        void onSwitchListener(boolean isOn, View view);
    }

    protected final APTextView leftTextView;
    protected final APTextView rightTextView;
    protected OnSwitchListener onSwitchListener;
    private int type;

    public APAbsTableView(Context context) {
        this(context, null);
    }

    public APAbsTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        leftTextView = new APTextView(context);
        leftTextView.setTextColor(Color.BLACK);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(leftTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightTextView = new APTextView(context);
        rightTextView.setTextColor(Color.GRAY);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setVisibility(GONE);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.onSwitchListener = listener;
    }

    public APTextView getRightTextView() {
        return rightTextView;
    }
}
