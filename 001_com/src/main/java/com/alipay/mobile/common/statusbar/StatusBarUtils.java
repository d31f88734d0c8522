package com.alipay.mobile.common.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity (Android 5.0 and later).
 */
public class StatusBarUtils {

    public static boolean isSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** A plain status bar in the given colour. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (!isSupport() || activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** The content (with its title bar) reaches under a tinted status bar. */
    public static void adjustTitleBarTranslucent(Activity activity, int color) {
        if (!isSupport() || activity == null) {
            return;
        }
        setStatusBarColor(activity, color);
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** A full-screen page under a tinted status bar. */
    public static void setFullScreenTranslucent(Activity activity, int color) {
        adjustTitleBarTranslucent(activity, color);
    }
}
