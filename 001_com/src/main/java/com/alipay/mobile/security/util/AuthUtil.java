package com.alipay.mobile.security.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * The client's own records about upgrades and login, kept in the "auth_util" preferences: the upgrade the user
 * chose to install (target version, install type, the version installed then), when a one-time upgrade reminder
 * was last shown, download failure counts, the silent download switch and the auto-login state per user.
 */
public class AuthUtil {

    static final String PREFS_NAME = "auth_util";

    private static final String KEY_UPGRADE_VERSION = "upgrade_version";
    private static final String KEY_CLICK_INSTALL_LAST_VERSION = "click_install_last_version";
    private static final String KEY_CLICK_UPGRADE_TARGET_VERSION = "click_upgrade_target_version";
    private static final String KEY_UPGRADE_INSTALL_TYPE = "upgrade_install_type";
    private static final String KEY_LAST_SINGLE_UPGRADE_TIME = "last_single_upgrade_time";
    private static final String KEY_DOWNLOAD_FAILED_COUNT = "download_failed_count";
    private static final String KEY_DOWNLOAD_MD5_FAILED_COUNT = "download_md5_failed_count";
    private static final String KEY_USER_SILENT_SWITCH = "user_silent_switch";
    private static final String KEY_USER_SILENT_SWITCH_USER = "user_silent_switch_user";
    private static final String KEY_AUTO_LOGIN_PREFIX = "auto_login_";

    private AuthUtil() {
    }

    private static SharedPreferences prefs() {
        return LauncherApplicationAgent.getInstance().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Compares two dotted versions part by part as numbers; a missing part counts as 0, so "9.9" equals
     * "9.9.0". Positive when v1 is newer, 0 when equal, negative when older.
     */
    public static int compareVersionIgnoreLength(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? parsePart(a[i]) : 0L;
            long y = i < b.length ? parsePart(b[i]) : 0L;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            digits.append(part.charAt(i));
        }
        return digits.length() == 0 ? 0L : Long.parseLong(digits.toString());
    }

    public static void setUpgradeVersion(String version) {
        prefs().edit().putString(KEY_UPGRADE_VERSION, version).apply();
    }

    public static String getUpgradeVersion() {
        return prefs().getString(KEY_UPGRADE_VERSION, null);
    }

    /** The version running when the user chose to install an upgrade. */
    public static void setClickInstallCurrentVersion(String version) {
        prefs().edit().putString(KEY_CLICK_INSTALL_LAST_VERSION, version).apply();
    }

    public static String getClickInstallLastVersion() {
        return prefs().getString(KEY_CLICK_INSTALL_LAST_VERSION, null);
    }

    public static void removeClickInstallLastVersion() {
        prefs().edit().remove(KEY_CLICK_INSTALL_LAST_VERSION).apply();
    }

    /** The version the user chose to upgrade to, and how (11 silent, 22 normal, 33 forced). */
    public static void setClickUpgradeTargetVersion(String version, int installType) {
        prefs().edit().putString(KEY_CLICK_UPGRADE_TARGET_VERSION, version).putInt(KEY_UPGRADE_INSTALL_TYPE, installType).apply();
    }

    public static void removeClickUpgradeTargetVersion() {
        prefs().edit().remove(KEY_CLICK_UPGRADE_TARGET_VERSION).remove(KEY_UPGRADE_INSTALL_TYPE).apply();
    }

    public static int getUpgradeInstallType() {
        return prefs().getInt(KEY_UPGRADE_INSTALL_TYPE, 0);
    }

    /** Whether an upgrade the user chose to install is now running: the current version reached its target. */
    public static boolean checkIsUpgradeSuccess() {
        String target = prefs().getString(KEY_CLICK_UPGRADE_TARGET_VERSION, null);
        String current = AppInfo.getInstance().getmProductVersion();
        return !TextUtils.isEmpty(target) && !TextUtils.isEmpty(current) && compareVersionIgnoreLength(current, target) >= 0;
    }

    public static void setLastSingleUpgradeTime(long time) {
        prefs().edit().putLong(KEY_LAST_SINGLE_UPGRADE_TIME, time).apply();
    }

    public static long getLastSingleUpgradeTime() {
        return prefs().getLong(KEY_LAST_SINGLE_UPGRADE_TIME, 0L);
    }

    public static void recordDownloadFailed() {
        SharedPreferences prefs = prefs();
        prefs.edit().putInt(KEY_DOWNLOAD_FAILED_COUNT, prefs.getInt(KEY_DOWNLOAD_FAILED_COUNT, 0) + 1).apply();
    }

    public static int getDownloadFailedCount() {
        return prefs().getInt(KEY_DOWNLOAD_FAILED_COUNT, 0);
    }

    public static void reInitDownloadFailedCount() {
        prefs().edit().putInt(KEY_DOWNLOAD_FAILED_COUNT, 0).apply();
    }

    public static void recordDownloadMd5Failed() {
        SharedPreferences prefs = prefs();
        prefs.edit().putInt(KEY_DOWNLOAD_MD5_FAILED_COUNT, prefs.getInt(KEY_DOWNLOAD_MD5_FAILED_COUNT, 0) + 1).apply();
    }

    public static int getDownloadMd5FailedCount() {
        return prefs().getInt(KEY_DOWNLOAD_MD5_FAILED_COUNT, 0);
    }

    public static void reInitDownloadMd5Failed() {
        prefs().edit().putInt(KEY_DOWNLOAD_MD5_FAILED_COUNT, 0).apply();
    }

    /** The silent download switch the server sent for a user: 0 off, 1 on. */
    public static void setUserSilentSwitchState(int state, String userId) {
        prefs().edit().putInt(KEY_USER_SILENT_SWITCH, state).putString(KEY_USER_SILENT_SWITCH_USER, userId).apply();
    }

    /** The last silent download switch received, -1 when none was. */
    public static int getUserSilentSwitchState() {
        return prefs().getInt(KEY_USER_SILENT_SWITCH, -1);
    }

    /** 1 when the user may log in automatically, 0 when not, -1 when not recorded here (the user info decides). */
    public static int getCurrentAutoLoginState(String userId) {
        return prefs().getInt(KEY_AUTO_LOGIN_PREFIX + userId, -1);
    }
}
