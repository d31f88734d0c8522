package com.alipay.android.app.flybird.ui.data;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;

/**
 * A button of a server dialog: its text and the action it fires.
 */
public class FlybirdDialogButton {
    public String text;
    public FlybirdActionType action;
}
