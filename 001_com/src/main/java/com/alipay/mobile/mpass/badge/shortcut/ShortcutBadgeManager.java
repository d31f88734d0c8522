package com.alipay.mobile.mpass.badge.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The number shown on the app's launcher icon: kept in the "shortcut_badge" preferences and announced to the
 * launcher with the common badge broadcast.
 */
public class ShortcutBadgeManager {

    static final String PREFS_NAME = "shortcut_badge";
    static final String KEY_COUNT = "badge_count";
    static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private ShortcutBadgeManager() {
    }

    /** Shows count on the icon; 0 or less clears it. */
    public static synchronized void setBadge(Context context, int count) {
        if (count < 0) {
            count = 0;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_COUNT, count).apply();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component != null) {
            intent.putExtra("badge_count_class_name", component.getClassName());
        }
        context.sendBroadcast(intent);
    }

    /** Adds count to the number on the icon. */
    public static synchronized void addBadge(Context context, int count) {
        int current = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_COUNT, 0);
        setBadge(context, current + count);
    }
}
