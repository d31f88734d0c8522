package com.alipay.mobile.commonui.widget.item;

import android.graphics.drawable.Drawable;

/**
 * One entry of a pop menu: a name with an icon given as a resource id or a drawable, and a caller-defined type.
 */
public class PopMenuItem {

    private CharSequence name;
    private int resId;
    private Drawable drawable;
    private int type;

    public PopMenuItem(CharSequence name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public PopMenuItem(CharSequence name, Drawable drawable) {
        this.name = name;
        this.drawable = drawable;
    }

    public CharSequence getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
