package com.alipay.mobile.personalbase.util;

import android.widget.ImageView;

/**
 * Puts image resources into views.
 */
public class ImgResLoadUtil {

    private ImgResLoadUtil() {
    }

    public static void loadRes(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }
}
