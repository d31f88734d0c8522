/*
 * Reports whether the current launcher's package is a key in a fixed table that maps launcher
 * packages to badge class names. The class names are only checked for presence and are never
 * loaded. Each report holds at most one entry, keyed by the launcher package.
 */
package com.alipay.android.phone.mobilesdk.monitor.manufacturer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.ProcessAliveReportDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报当前桌面启动器是否支持角标：0 支持，1 不支持
 */
public class LauncherBadgeMonitor implements ProcessAliveReportDelegate {

    /**
     * The keys are launcher package names. One key is put twice, so it keeps the later class name;
     * only whether a key is present affects the report.
     */
    private static final Map<String, String> BADGE_CLASSES_BY_LAUNCHER = new HashMap<String, String>();
    static {
        BADGE_CLASSES_BY_LAUNCHER.put("org.adw.launcher", "com.alipay.mobile.mpass.badge.shortcut.impl.AdwHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("org.adwfreak.launcher", "com.alipay.mobile.mpass.badge.shortcut.impl.AdwHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.android.launcher2", "com.alipay.mobile.mpass.badge.shortcut.impl.Android2HomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.google.android.googlequicksearchbox", "com.alipay.mobile.mpass.badge.shortcut.impl.Android2HomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.android.launcher", "com.alipay.mobile.mpass.badge.shortcut.impl.AndroidHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.anddoes.launcher", "com.alipay.mobile.mpass.badge.shortcut.impl.ApexHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.lge.launcher", "com.alipay.mobile.mpass.badge.shortcut.impl.LGHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.lge.launcher2", "com.alipay.mobile.mpass.badge.shortcut.impl.LGHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.sec.android.app.launcher", "com.alipay.mobile.mpass.badge.shortcut.impl.LGHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.sec.android.app.twlauncher", "com.alipay.mobile.mpass.badge.shortcut.impl.LGHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.htc.launcher", "com.alipay.mobile.mpass.badge.shortcut.impl.NewHtcHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.teslacoilsw.launcher", "com.alipay.mobile.mpass.badge.shortcut.impl.NovaHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.majeur.launcher", "com.alipay.mobile.mpass.badge.shortcut.impl.SolidHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.sonyericsson.home", "com.alipay.mobile.mpass.badge.shortcut.impl.SonyHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.anddoes.launcher", "com.alipay.mobile.mpass.badge.shortcut.impl.SonyHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.cyanogenmod.trebuchet", "com.alipay.mobile.mpass.badge.shortcut.impl.SonyHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.bbk.launcher2", "com.alipay.mobile.mpass.badge.shortcut.impl.VivoHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.huawei.android.launcher", "com.alipay.mobile.mpass.badge.shortcut.impl.HuaweiHomeBadger");
        BADGE_CLASSES_BY_LAUNCHER.put("com.huawei.hwstartupguide", "com.alipay.mobile.mpass.badge.shortcut.impl.HuaweiHomeBadger");
    }


    public LauncherBadgeMonitor() {}

    @Override
    public Bundle onProcessAliveReport(String processName, Context context, long currentMillis, boolean realTimeReport) {
        LoggerFactory.getTraceLogger().info("LauncherBadgeMonitor", "onProcessAliveReport");

        // This may be null or empty when no launcher can be resolved.
        String launcherPackage = ManufacturerUtils.getLauncherPackageName(context);

        Bundle bundle = new Bundle();
        // A package in the table gives 0 and an unlisted one gives 1. A null package also gives 1,
        // because HashMap.get(null) finds no entry.
        int unSupported = !TextUtils.isEmpty(BADGE_CLASSES_BY_LAUNCHER.get(launcherPackage)) ? 0 : 1;

        // With no launcher package the returned Bundle is empty rather than null.
        if (!TextUtils.isEmpty(launcherPackage)) {
            bundle.putString(launcherPackage, String.valueOf(unSupported));
        }

        return bundle;
    }

}
