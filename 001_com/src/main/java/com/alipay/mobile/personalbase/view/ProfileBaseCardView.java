package com.alipay.mobile.personalbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A card of a profile page (for example the groups the user joined).
 */
public class ProfileBaseCardView extends LinearLayout {

    public ProfileBaseCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ProfileBaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
