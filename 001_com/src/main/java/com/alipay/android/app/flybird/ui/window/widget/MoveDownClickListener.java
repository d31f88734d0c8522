package com.alipay.android.app.flybird.ui.window.widget;

import android.view.View;

/**
 * Moves the selected channel one down.
 */
final class MoveDownClickListener implements View.OnClickListener {
    final SettingChannelListAdapter adapter;
    final int position;

    MoveDownClickListener(SettingChannelListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        SettingChannelListAdapter.swapItems(adapter, position, position + 1);
        adapter.notifyDataSetChanged();
    }
}
