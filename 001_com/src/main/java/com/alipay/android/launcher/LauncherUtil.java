/*
 * Finds the home-screen app's favorites content URI and uses it to check whether a shortcut with a
 * given title already exists, and stores or reads the selected tab's id, bundle name and class in
 * the "launcherTab" preferences. The URI is found by scanning installed packages for a provider
 * whose read or write permission equals a given permission and whose authority contains
 * ".launcher.settings". The stock launcher permission is tried first, then the current home app's
 * own permission, and last a stock authority chosen by SDK level. isShortCutExist caches the
 * resolved URI in AUTHORITY, so the scan runs only until a non-empty value is stored.
 */
package com.alipay.android.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.android.launcher.beans.WidgetGroup;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.List;

public class LauncherUtil {
    /**
     * Holds the full favorites URI returned by getAuthorityFromPermission, not a bare authority;
     * filled lazily by isShortCutExist and then reused for the life of the process.
     */
    private static String AUTHORITY = null;
    public static final String O2OTAB_ID = "o2oTabid";
    public static final String O2OTAB_BUNDLE_NAME = "o2oBundle";
    public static final String O2OTAB_CLASS = "o2oClass";

    /**
     * 获取当前首页包名的authoirty
     * 
     */
    public static String getAuthorityFromPermission(Context context) {
        String authority = null;
        // 首先从默认provider中获取authority
        authority = getAuthorityFromPermissionDefault(context);
        // 如果默认provider中未获取到则尝试获取当前首页包名的provider
        if (authority == null || authority.trim().equals("")) {
            // With no home app, or only the system chooser, packageName is "", so the permission
            // searched becomes ".permission.READ_SETTINGS".
            String packageName = getCurrentLauncherPackageName(context);
            authority = getThirdAuthorityFromPermission(context, packageName + ".permission.READ_SETTINGS");
        }
        if (TextUtils.isEmpty(authority)) {
            if (Build.VERSION.SDK_INT < 8) {
                authority = "com.android.launcher.settings";
            } else if (Build.VERSION.SDK_INT < 19) {
                authority = "com.android.launcher2.settings";
            } else {
                authority = "com.android.launcher3.settings";
            }
        }
        return "content://" + authority + "/favorites?notify=true";
    }

    /**
     * 获取默认首页authority
     */
    public static String getAuthorityFromPermissionDefault(Context context) {
        return getThirdAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
    }

    /**
     * 获取当前保存的WidgetGroup
     * 
     */
    public static WidgetGroup getCurrentKoubeiTab(Context context) {
        if(context == null){
            LoggerFactory.getTraceLogger().info("LauncherUtil", "context is null");
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("launcherTab", 0);
        // Keys that were never saved fall back to a fixed default tab id, bundle and class; the
        // fourth argument is always "false".
        WidgetGroup widgetGroup = new WidgetGroup(sharedPreferences.getString(O2OTAB_ID, "20000238"), 
                sharedPreferences.getString(O2OTAB_BUNDLE_NAME, "android-phone-wallet-o2ohome"), 
                sharedPreferences.getString(O2OTAB_CLASS, "com.alipay.android.phone.discovery.o2ohome.O2oWidgetGroup"), "false");
        return widgetGroup;
    }
    
    /**
     * 获取当前设备的默认主屏应用的包名
     */
    public static String getCurrentLauncherPackageName(Context context) {
        // 通过Intent获取主屏应用的包名
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            String packagename = resolveInfo.activityInfo.packageName;
            // A package of "android" means the system chooser resolved the home intent, i.e. no
            // default home app is set, so it is treated the same as no result.
            if (packagename.equals("android")) {
                return "";
            } else {
                return resolveInfo.activityInfo.packageName;
            }
        }
        return "";
    }

    /**
     * 获取当前设备主屏应用的authority
     */
    public static String getThirdAuthorityFromPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        try {
            // The first provider in package order that matches the permission on either read or
            // write and has a ".launcher.settings" authority wins; later matches are never seen.
            List<PackageInfo> packinfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packinfos == null) {
                return "";
            }
            for (PackageInfo pkinfo : packinfos) {
                ProviderInfo[] providers = pkinfo.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (permission.equals(provider.readPermission) || permission.equals(provider.writePermission)) {
                            if (!TextUtils.isEmpty(provider.authority) && provider.authority.contains(".launcher.settings")) {
                                return provider.authority;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // No match, a null package list and any exception during the scan all end here with "".
        return "";
    }

    /**
     * 查看是否已经存在当前快捷方式
     */
    public static boolean isShortCutExist(Context context, String shortKey) {
        boolean isExist = false;
        boolean exist = false;
        if (context == null || TextUtils.isEmpty(shortKey)) {
            return exist;
        }
        // Resolve only once; later calls reuse the cached URI.
        if (TextUtils.isEmpty(AUTHORITY)) {
            AUTHORITY = getAuthorityFromPermission(context);
        }
        ContentResolver resolver = context.getContentResolver();
        if (TextUtils.isEmpty(AUTHORITY)) {
            return exist;
        }
        Cursor cursor = null;
        try {
            // Selects favorites rows whose title equals shortKey exactly; one or more rows means
            // the shortcut exists. A failing query, e.g. when the provider is not readable, lands
            // in the catch and reports false.
            cursor = resolver.query(Uri.parse(AUTHORITY), new String[] { "title", "iconResource" }, "title=?", new String[] { shortKey }, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            isExist = false;
            e.getMessage();
        } finally {
            // Closing is guarded on its own so a failure there cannot change the result already
            // computed.
            try {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return isExist;
    }

    /**
     * 保存当前的tab相关信息
     */
    public static void saveCurrentKoubeiTab(Context context, String tabId, String bundleName, String className) {
        if(context == null){
            LoggerFactory.getTraceLogger().info("LauncherUtil", "context is null");
            return ;
        }
        LoggerFactory.getTraceLogger().info("LauncherUtil", "saveCurrentKoubeiTab");
        SharedPreferences sharedPreferences = context.getSharedPreferences("launcherTab", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(O2OTAB_ID, tabId);
        editor.putString(O2OTAB_BUNDLE_NAME, bundleName);
        editor.putString(O2OTAB_CLASS, className);
        // commit writes synchronously, so a following read of the tab from the same preferences
        // file sees these values.
        editor.commit();
    }
}
