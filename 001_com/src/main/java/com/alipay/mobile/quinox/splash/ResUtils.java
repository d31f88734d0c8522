package com.alipay.mobile.quinox.splash;

import android.content.Context;

/**
 * Resource ids of the launcher screen by name (the host looks them up by name, not through R).
 */
class ResUtils {

    /** The id of resource NAME of the given type ("id", "drawable" ...) in the app's package; 0 if none. */
    static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
