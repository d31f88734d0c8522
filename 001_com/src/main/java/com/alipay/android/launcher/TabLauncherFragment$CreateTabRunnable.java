/*
 * Places a widget group's view into its tab container when run: it checks the view, attaches a
 * layout listener that times the tab switch, detaches the view from any earlier parent and makes
 * it the container's only child.
 */
package com.alipay.android.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alipay.android.launcher.core.IWidgetGroup;

/**
 * 将 WidgetGroup 的视图放入对应的 Tab 容器<br/>
 */
class TabLauncherFragment$CreateTabRunnable implements Runnable {
    private IWidgetGroup mWidgetGroup = null;
    private FrameLayout mContainer = null;
    private String mTag = null;
    final TabLauncherFragment fragment;

    public TabLauncherFragment$CreateTabRunnable(TabLauncherFragment fragment, IWidgetGroup wg, FrameLayout container,
            String tag) {
        this.fragment = fragment;
        mWidgetGroup = wg;
        mContainer = container;
        mTag = tag;
    }

    @Override
    public void run() {
        if (mWidgetGroup == null) {
            return;
        }
        View v = mWidgetGroup.getView();
        if (mContainer != null && v != null) {
            EmptyTabChecker.check(v, mTag);
            ViewTreeObserver vto = v.getViewTreeObserver();
            // The listener takes its start time when it is built, so it must be attached before
            // addView triggers the layout it measures.
            vto.addOnGlobalLayoutListener(new TabLauncherFragment$TabChangeTimeRunnable(fragment, mTag, v));

            // A view can have only one parent, and addView throws IllegalStateException if the old
            // parent still holds it.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }

            if (mContainer != null) {
                mContainer.removeAllViews();
                mContainer.addView(v);
            }
        }

    }
}
