package com.alipay.android.app.flybird.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/**
 * The cash desk's message dialog: a text and up to three buttons, in the order given.
 */
public class FlybirdDialog {

    public static AlertDialog showDialog(Context context, String message, List<FlybirdDialogEventDesc> events) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (events != null) {
            if (events.size() == 1) {
                builder.setPositiveButton(events.get(0).text, events.get(0).listener);
            } else if (events.size() >= 2) {
                builder.setNegativeButton(events.get(0).text, events.get(0).listener);
                builder.setPositiveButton(events.get(1).text, events.get(1).listener);
                if (events.size() > 2)
                    builder.setNeutralButton(events.get(2).text, events.get(2).listener);
            }
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
