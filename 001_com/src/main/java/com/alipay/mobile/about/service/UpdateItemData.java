/*
 * Holds an update item's target app ids, scope and views, and tests whether a page matches them.
 */
package com.alipay.mobile.about.service;

import android.text.TextUtils;

public class UpdateItemData {

    public String appId;

    public String scope;

    public String view;

    /**
     * 是否在指定 scope 上显示
     */
    public boolean isInUpdateItemData(String appId, String widgetId) {
        // Matching below is by substring: a view of ab matches widgetId b.
        if ("all".equalsIgnoreCase(scope)) {
            return true;
        }

        if (!TextUtils.isEmpty(widgetId) && !TextUtils.isEmpty(view)
                && view.contains(widgetId)) {
            return true;
        }

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(this.appId)
                && this.appId.contains(appId)) {
            return true;
        }

        return false;
    }
}
