/*
 * Stores a row's child views as the row's tag so rebinding can skip findViewById. isLeft records
 * which side's layout the row came from.
 */
package com.alipay.android.phone.businesscommon.fontsize;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ChatMsgViewHolder {
    public ImageView avatar;
    public TextView content;
    public boolean isLeft = true;
    public TextView sendTime;
    public RelativeLayout timeLayout;
    public TextView userName;

    ChatMsgViewHolder() {
    }
}
