package com.alipay.mobile.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.commonui.widget.font.TextSizeGearGetter;

/**
 * The app's common TextView: its text size follows the user's font size gear, given once for all text views.
 */
public class APTextView extends TextView {

    private static TextSizeGearGetter textSizeGearGetter;

    private boolean supportEmotion;

    public APTextView(Context context) {
        super(context);
        applyGear();
    }

    public APTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyGear();
    }

    public APTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyGear();
    }

    public static void setTextSizeGearGetter(TextSizeGearGetter getter) {
        textSizeGearGetter = getter;
    }

    /** Whether emotion codes in the text are meant to show as emotions. */
    public void setSupportEmotion(boolean supportEmotion) {
        this.supportEmotion = supportEmotion;
    }

    private void applyGear() {
        if (textSizeGearGetter == null) {
            return;
        }
        float sp = DensityUtil.px2sp(getContext(), getTextSize());
        setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.getTextSize(sp, textSizeGearGetter.getCurrentGear()));
    }
}
