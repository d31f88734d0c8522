package com.alipay.mobile.quinox.hotpath;

import android.content.Context;

import com.alipay.mobile.quinox.startup.UpgradeHelper;

import java.io.File;

/**
 * Debug builds: an APK swapped in place by the IDE keeps its versionName; a change of the APK
 * file's time since the last launch is then taken as an upgrade.
 */
public class HotswapUpgradeChecker {

    private static final String KEY = "hotswap_apk_time";

    public static UpgradeHelper.UpgradeEnum resolveUpgradeState(Context context, UpgradeHelper.UpgradeEnum state) {
        String apk = context.getApplicationInfo().sourceDir;
        long time = apk == null ? 0 : new File(apk).lastModified();
        android.content.SharedPreferences sp = context.getSharedPreferences("framework_preferences", Context.MODE_PRIVATE);
        long last = sp.getLong(KEY, 0);
        sp.edit().putLong(KEY, time).commit();
        return last != 0 && last != time ? UpgradeHelper.UpgradeEnum.UPGRADE : state;
    }
}
