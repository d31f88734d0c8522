package com.alipay.mobile.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The tip a page shows instead of its content (empty list, no network ...): a type and a text.
 */
public class APFlowTipView extends LinearLayout {

    private final APTextView tipsView;
    private int flowTipType;

    public APFlowTipView(Context context) {
        this(context, null);
    }

    public APFlowTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipsView = new APTextView(context);
        tipsView.setTextColor(Color.GRAY);
        tipsView.setGravity(Gravity.CENTER);
        addView(tipsView);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    /** The kind of tip shown (for example 17 an empty list). */
    public void resetFlowTipType(int type) {
        this.flowTipType = type;
    }
}
