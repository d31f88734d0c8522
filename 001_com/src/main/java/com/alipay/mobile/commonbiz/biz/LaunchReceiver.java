/*
 * Handles the scheme-setting broadcast by disabling every activity listed in
 * Constants.schemeActivitys, through ComponentUtils. It does nothing when the context or intent is
 * null, the action differs, or the package-name extra is empty. Any exception is caught, so
 * onReceive never throws.
 */
package com.alipay.mobile.commonbiz.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ComponentUtils;

public class LaunchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (context == null || intent == null) {
                return;
            }
            if (!Constants.SCHEME_ACTION.equals(intent.getAction())) {
                return;
            }

            String packName = intent.getStringExtra(Constants.PACKAGE_NAME);
            if (TextUtils.isEmpty(packName)) {
                return;
            }

            // When the extra names this app's own package, its scheme activities stay enabled.
            if (packName.equals(context.getPackageName())) {
                return;
            }
            new StringBuilder("this package name = ").append(context.getPackageName());
            ComponentUtils.setComponentArrayDisable(context, Constants.schemeActivitys);

        } catch (Exception e) {
            new StringBuilder("receiver error:").append(e.getMessage());
        }
    }


}
