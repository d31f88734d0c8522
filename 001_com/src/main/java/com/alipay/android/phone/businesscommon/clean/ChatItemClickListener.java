package com.alipay.android.phone.businesscommon.clean;

import android.view.View;

/**
 * A tap on the check box area toggles the row's check box.
 */
final class ChatItemClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    final ViewHolder holder;

    ChatItemClickListener(ChatListAdapter adapter, ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
    }
}
