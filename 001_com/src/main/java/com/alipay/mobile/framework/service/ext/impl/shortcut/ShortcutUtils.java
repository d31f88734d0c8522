package com.alipay.mobile.framework.service.ext.impl.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Asks the home screen to add or remove a shortcut, by the launcher's shortcut broadcasts.
 */
public class ShortcutUtils {

    static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
    static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    public static void addShortcut(Intent intent, String name, boolean duplicate, Bitmap icon) {
        Intent shortcut = new Intent(ACTION_INSTALL);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        shortcut.putExtra("duplicate", duplicate);
        context().sendBroadcast(shortcut);
    }

    public static void removeShortcut(Intent intent, String name) {
        Intent shortcut = new Intent(ACTION_UNINSTALL);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        context().sendBroadcast(shortcut);
    }

    private static Context context() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
