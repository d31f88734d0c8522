/*
 * Sends back-button clicks to onBackPressed, so the button saves the chosen gear and closes the
 * screen just as the system back key does.
 */
package com.alipay.android.phone.businesscommon.fontsize;

import android.view.View;
import android.view.View.OnClickListener;

final class BackClickListener implements OnClickListener {
    final FontSizeSettingActivity activity;

    BackClickListener(FontSizeSettingActivity fontSizeSettingActivity) {
        this.activity = fontSizeSettingActivity;
    }

    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
