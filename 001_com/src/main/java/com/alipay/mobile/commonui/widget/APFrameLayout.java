package com.alipay.mobile.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The app's common FrameLayout.
 */
public class APFrameLayout extends FrameLayout {

    public APFrameLayout(Context context) {
        super(context);
    }

    public APFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
