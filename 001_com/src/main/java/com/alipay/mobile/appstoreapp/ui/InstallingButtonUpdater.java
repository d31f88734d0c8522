/*
 * Puts the detail page's install button into its busy state: disabled, labelled with the
 * installing text and given the main button style. ButtonStateUpdater is the counterpart that
 * re-enables it.
 */
package com.alipay.mobile.appstoreapp.ui;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.openplatform.R;

final class InstallingButtonUpdater implements Runnable {
    final AppDetailActivity activity;

    InstallingButtonUpdater(AppDetailActivity paramAppDetailActivity) {
        this.activity = paramAppDetailActivity;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        this.activity.installButton.setEnabled(false);
        this.activity.installButton.setText(this.activity.getString(R.string.installing));
        this.activity.applyButtonStyle("main_button_style");
    }
}
