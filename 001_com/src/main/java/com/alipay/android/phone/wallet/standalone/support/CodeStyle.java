package com.alipay.android.phone.wallet.standalone.support;

import android.graphics.Color;

/**
 * How a pay code is painted around its dark modules: the background colour and the label text size.
 */
public class CodeStyle {
    private static final CodeStyle DEFAULT = new CodeStyle(Color.WHITE, 14f);

    public final int backgroundColor;
    /** Label text size in dp. */
    public final float textSize;

    public CodeStyle(int backgroundColor, float textSize) {
        this.backgroundColor = backgroundColor;
        this.textSize = textSize;
    }

    public static CodeStyle get() {
        return DEFAULT;
    }
}
