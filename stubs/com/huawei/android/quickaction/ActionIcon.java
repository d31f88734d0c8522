// Stands in for the phone vendor's quick-action icon: a drawable resource of a package.
package com.huawei.android.quickaction;

import android.content.Context;

public class ActionIcon {
    private final String packageName;
    private final int resId;

    private ActionIcon(String packageName, int resId) {
        this.packageName = packageName;
        this.resId = resId;
    }

    public static ActionIcon createWithResource(Context context, int resId) {
        return new ActionIcon(context.getPackageName(), resId);
    }

    public String getPackageName() {
        return packageName;
    }

    public int getResId() {
        return resId;
    }
}
