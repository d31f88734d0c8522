package com.alipay.android.phone.businesscommon.clean;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one row of the chat clean list.
 */
final class ViewHolder {
    TextView spaceText;
    TextView nameText;
    ImageView icon;
    CheckBox checkBox;
    LinearLayout chatItem;
    RelativeLayout checkBoxParent;
}
