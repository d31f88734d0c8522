package com.alipay.android.launcher.core;

import android.app.Activity;
import android.content.Context;
import android.widget.TabHost;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APRelativeLayout;

/**
 * An item of the launcher title bar (created by class name from title_config.json).
 */
public class TitleBarItemView extends APRelativeLayout {
    public TitleBarItemView(Context context) {
        super(context);
    }

    /**
     * The tab shown now; 0 when the context is not the launcher activity.
     */
    public int getCurrentTab() {
        int ret = 0;
        if (getContext() instanceof Activity) {
            try {
                TabHost tabhost = (TabHost) ((Activity) getContext()).findViewById(android.R.id.tabhost);
                ret = tabhost.getCurrentTab();
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("TitleBarItemView", e);
            }
        }
        return ret;
    }
}
