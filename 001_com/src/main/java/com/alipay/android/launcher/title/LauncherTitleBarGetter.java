package com.alipay.android.launcher.title;

import com.alipay.android.launcher.TitleSearchButton;

/**
 * Service that receives the home title bar and its search button built by the launcher.
 */
public interface LauncherTitleBarGetter {
    void setLauncherTitleBar(LauncherTitleBar titleBar);

    void setTitleSearchButton(TitleSearchButton searchButton);
}
