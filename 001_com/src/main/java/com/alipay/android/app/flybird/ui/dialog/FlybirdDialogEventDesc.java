package com.alipay.android.app.flybird.ui.dialog;

import android.content.DialogInterface;

/**
 * A dialog button: its text and what a click does. The style mark (byte) tells a plain (cancel
 * style) button from the main one.
 */
public class FlybirdDialogEventDesc {
    public final String text;
    public final DialogInterface.OnClickListener listener;
    public final boolean plain;

    public FlybirdDialogEventDesc(String text, DialogInterface.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
        this.plain = false;
    }

    public FlybirdDialogEventDesc(String text, DialogInterface.OnClickListener listener, byte style) {
        this.text = text;
        this.listener = listener;
        this.plain = true;
    }
}
