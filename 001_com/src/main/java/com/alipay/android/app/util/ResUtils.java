package com.alipay.android.app.util;

import android.content.Context;

import com.alipay.android.app.sys.GlobalContext;

/**
 * Looks up the cash desk's resources by name in the app's package.
 */
public class ResUtils {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int get(String type, String name) {
        return getResId(GlobalContext.getContext(), type, name);
    }

    public static int getId(String name) { return get("id", name); }
    public static int getLayoutId(String name) { return get("layout", name); }
    public static int getStringId(String name) { return get("string", name); }
    public static int getDrawableId(String name) { return get("drawable", name); }
    public static int getStyleId(String name) { return get("style", name); }
    public static int getColorId(String name) { return get("color", name); }
    public static int getRawId(String name) { return get("raw", name); }
    public static int getAnimId(String name) { return get("anim", name); }

    public static int a(String name) { return getId(name); }
    public static int b(String name) { return getAnimId(name); }
    public static int d(String name) { return getDrawableId(name); }
    public static int e(String name) { return getLayoutId(name); }
    public static int f(String name) { return getStringId(name); }
}
