package com.alipay.android.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.app.ActivityApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页应用(20000001)：记录当前tab；以actionType=tabId启动时切到该tab，并把参数留给该tab取用。
 */
public class TabLauncherApp extends ActivityApplication {
    private String tabId = "20000002";
    /** tab位置("1"...) -> 该位置当前的tabId */
    private final Map<String, String> tabMaps = new HashMap<String, String>();
    /** tabId -> 启动参数 */
    private final Map<String, Bundle> bundles = new HashMap<String, Bundle>();

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public Map<String, String> getTabMaps() {
        return tabMaps;
    }

    public Bundle getAndClearBundle(String key) {
        Bundle bundle = bundles.remove(key);
        return bundle != null ? bundle : new Bundle();
    }

    @Override
    public String getEntryClassName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle params) {
        handleParams(params);
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onRestart(Bundle params) {
        handleParams(params);
        // 首页已在，带到前台，由onNewIntent切到目标tab
        int count = getActiveActivityCount();
        if (count > 0) {
            Activity launcher = getActivityAt(count - 1);
            if (launcher != null && !launcher.isFinishing()) {
                Intent intent = new Intent(launcher, launcher.getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getMicroApplicationContext().startActivity(this, intent);
            }
        }
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    private void handleParams(Bundle params) {
        if (params == null) {
            return;
        }
        String actionType = params.getString("actionType");
        LoggerFactory.getTraceLogger().info("TabLauncherApp", "actionType=" + actionType);
        if (!TextUtils.isEmpty(actionType)) {
            tabId = actionType;
            bundles.put(actionType, params);
        }
    }
}
