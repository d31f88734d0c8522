/*
 * Re-enables the detail page's install button and sets its label from the app's state. An app that
 * is not installed gets the download-and-install text, and an installed app that needs an upgrade
 * gets the update text. Both cases use the main button style.
 */
package com.alipay.mobile.appstoreapp.ui;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.openplatform.R;

final class ButtonStateUpdater implements Runnable {
    final AppDetailActivity activity;

    ButtonStateUpdater(AppDetailActivity paramAppDetailActivity) {
        this.activity = paramAppDetailActivity;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        this.activity.installButton.setEnabled(true);
        if (!this.activity.app.isInstalled()) {
            this.activity.installButton.setText(this.activity.getString(R.string.download_install_app));
            this.activity.applyButtonStyle("main_button_style");
        } else {
            // An installed app with no upgrade pending keeps its current text and style, and only
            // the enabling above applies.
            if (this.activity.app.isNeedUpgrade()) {
                this.activity.installButton.setText(this.activity.getString(R.string.update_app));
                this.activity.applyButtonStyle("main_button_style");
            }
            return;
        }
    }
}
