package com.alipay.mobile.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.alipay.mobile.common.utils.DensityUtil;
import com.alipay.mobile.commonui.widget.font.TextSizeGearGetter;

/**
 * The app's common EditText: its text size follows the user's font size gear, given once for all edit texts.
 */
public class APEditText extends EditText {

    private static TextSizeGearGetter textSizeGearGetter;

    public APEditText(Context context) {
        super(context);
        applyGear();
    }

    public APEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyGear();
    }

    public APEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyGear();
    }

    public static void setTextSizeGearGetter(TextSizeGearGetter getter) {
        textSizeGearGetter = getter;
    }

    /** The size in pixels of an emotion drawn in the text: the height of a line of text. */
    public int getEmojiSize() {
        return (int) getTextSize();
    }

    private void applyGear() {
        if (textSizeGearGetter == null) {
            return;
        }
        float sp = DensityUtil.px2sp(getContext(), getTextSize());
        setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.getTextSize(sp, textSizeGearGetter.getCurrentGear()));
    }
}
