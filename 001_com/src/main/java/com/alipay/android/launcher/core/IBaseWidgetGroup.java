package com.alipay.android.launcher.core;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.alipay.mobile.commonui.widget.APRelativeLayout;
import com.alipay.mobile.statusbar.ILauncherStatusBarConfig;

/**
 * Base of the launcher's widget groups: the launcher hands them its views, its tab bar and a
 * controller through the static setters, and calls the lifecycle hooks below.
 */
public abstract class IBaseWidgetGroup implements IWidgetGroup {
    private static TabLauncherViewGetter sTabLauncherViewGetter;
    private static TabLauncherController sTabLauncherController;
    private static TabbarGetter sTabbarGetter;

    public static void setTabLauncherViewGetter(TabLauncherViewGetter getter) {
        sTabLauncherViewGetter = getter;
    }

    public static TabLauncherViewGetter getTabLauncherViewGetter() {
        return sTabLauncherViewGetter;
    }

    public static void setTabLauncherController(TabLauncherController controller) {
        sTabLauncherController = controller;
    }

    public static void setTabbarGetter(TabbarGetter getter) {
        sTabbarGetter = getter;
    }

    public static TabbarGetter getTabbarGetter() {
        return sTabbarGetter;
    }

    /**
     * Puts the group of bundleName/className on tab position tabKey under tabId.
     */
    public static void changeContentTab(String tabKey, String tabId, String bundleName, String className) {
        if (sTabLauncherController != null) {
            sTabLauncherController.dochangeContentTab(tabKey, tabId, bundleName, className);
        }
    }

    public void onPause() {
    }

    public void onPreLoad(Activity activity) {
    }

    public void onLaunchFinish() {
    }

    public interface TabLauncherViewGetter {
        ILauncherStatusBarConfig getILauncherStatusBarConfig();

        RelativeLayout getLauncherParent();

        TabHost getTabHost();

        TabWidget getTabWidget();

        APRelativeLayout getTitleBar();

        IWidgetGroup getWidgetGroup(String groupId);
    }

    public interface TabLauncherController {
        void dochangeContentTab(String tab, String tabId, String bundleName, String className);

        Bundle getAndClearBundle(String key);
    }

    public interface TabbarGetter {
        TabWidget getTabbar();
    }
}
