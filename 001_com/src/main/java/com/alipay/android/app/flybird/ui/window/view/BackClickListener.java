/*
 * Click listener that calls the setting channel's onBack method on every click, whichever view was
 * clicked.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final FlybirdLocalViewSettingChannel channel;

    BackClickListener(FlybirdLocalViewSettingChannel flybirdLocalViewSettingChannel) {
        this.channel = flybirdLocalViewSettingChannel;
    }

    @Override
    public final void onClick(View v) {
        this.channel.onBack();
    }
}
