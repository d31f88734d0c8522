package com.alipay.android.phone.businesscommon.clean;

import android.widget.CompoundButton;

import com.alipay.android.phone.businesscommon.clean.info.ChatInfo;

/**
 * Keeps the chat's selected flag in step with its check box and tells the screen.
 */
final class ChatCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ChatListAdapter adapter;
    final ChatInfo chatInfo;

    ChatCheckChangeListener(ChatListAdapter adapter, ChatInfo chatInfo) {
        this.adapter = adapter;
        this.chatInfo = chatInfo;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (chatInfo.selected == isChecked) {
            return;
        }
        chatInfo.selected = isChecked;
        if (adapter.selectedChangeListener != null) {
            adapter.selectedChangeListener.onSelectedChanged(chatInfo, isChecked);
        }
    }
}
