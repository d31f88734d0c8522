package com.alipay.mobile.framework.service.ext.impl.shortcut;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * What the device's home screen supports: a launcher that takes the shortcut broadcasts, and the
 * shortcuts it already shows (read from its favorites provider).
 */
public class ShortcutSuperUtils {

    private static final String[] FAVORITES = {
            "content://com.android.launcher3.settings/favorites?notify=true",
            "content://com.android.launcher2.settings/favorites?notify=true",
            "content://com.android.launcher.settings/favorites?notify=true"};

    public static boolean checkCanAddShortcut() {
        return hasReceiver(ShortcutUtils.ACTION_INSTALL);
    }

    public static boolean checkCanRemoveShortcut() {
        return hasReceiver(ShortcutUtils.ACTION_UNINSTALL);
    }

    private static boolean hasReceiver(String action) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        return !context.getPackageManager().queryBroadcastReceivers(new Intent(action), 0).isEmpty();
    }

    /** Whether the home screen shows a shortcut with this title and intent. */
    public static boolean isShortCutExist(Context context, String title, Intent intent) {
        for (String favorites : FAVORITES) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Uri.parse(favorites), new String[]{"title", "intent"},
                        "title=? and intent=?", new String[]{title, intent.toUri(0)}, null);
                if (cursor != null) {
                    return cursor.getCount() > 0;
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().warn("ShortcutSuperUtils", "favorites not readable: " + favorites + " " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }
}
