// Stands in for the home-tab bundles (home, nearby, friends, wealth) that the launcher loads by
// class name: each tab shows its title in the tab bar and as its content, with a badge view.
package com.alipay.android.phone.tabstandin;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.launcher.core.IBaseWidgetGroup;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.mpass.badge.ui.BadgeView;

public abstract class StandInWidgetGroup extends IBaseWidgetGroup {
    private final String title;
    private String id;
    private Activity activity;
    private View indicator;
    private View content;
    private BadgeView badgeView;

    protected StandInWidgetGroup(String title) {
        this.title = title;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setContext(MicroApplicationContext context) {
    }

    @Override
    public void setContext(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getIndicator() {
        if (indicator == null) {
            LinearLayout tab = new LinearLayout(activity);
            tab.setGravity(Gravity.CENTER);
            TextView label = new TextView(activity);
            label.setText(title);
            label.setTextColor(Color.parseColor("#FF333333"));
            tab.addView(label);
            tab.addView(getBadgeView());
            indicator = tab;
        }
        return indicator;
    }

    @Override
    public View getBadgeView() {
        if (badgeView == null) {
            badgeView = new BadgeView(activity);
        }
        return badgeView;
    }

    @Override
    public View getView() {
        if (content == null) {
            FrameLayout frame = new FrameLayout(activity);
            TextView text = new TextView(activity);
            text.setText(title);
            text.setTextSize(24);
            text.setTextColor(Color.parseColor("#FF1B82D2"));
            frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            content = frame;
        }
        return content;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onReturn() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void destroy() {
    }
}
