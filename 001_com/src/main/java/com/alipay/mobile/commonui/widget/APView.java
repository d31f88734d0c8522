package com.alipay.mobile.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's common View.
 */
public class APView extends View {

    public APView(Context context) {
        super(context);
    }

    public APView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
