package com.alipay.android.launcher.core;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.alipay.mobile.framework.MicroApplicationContext;

/**
 * One tab of the launcher: its content view, its indicator in the tab bar and its badge.
 */
public interface IWidgetGroup {
    String getId();

    void setId(String id);

    View getView();

    View getIndicator();

    View getBadgeView();

    void setContext(MicroApplicationContext context);

    void setContext(Activity activity);

    void onResume();

    void onReturn();

    void onRefresh();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void destroy();
}
