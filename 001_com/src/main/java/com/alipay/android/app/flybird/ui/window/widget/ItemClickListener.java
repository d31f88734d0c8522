package com.alipay.android.app.flybird.ui.window.widget;

import android.view.View;

/**
 * Selects a channel row: its arrows show.
 */
final class ItemClickListener implements View.OnClickListener {
    final SettingChannelListAdapter adapter;
    final int position;

    ItemClickListener(SettingChannelListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }
}
