package com.alipay.mobile.personalbase.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A context menu of one-choice items shown as a dialog with an optional title; the chosen item's id goes to the
 * listener.
 */
public class SingleChoiceContextMenu {

    /** One entry: an id the caller reads back, and its text. */
    public static class MenuItem {
        public int mItemId;
        public String mItemText;
    }

    /** Hears the chosen item's id. */
    public interface ItemChoiceSelectListener {
        void onItemClick(int itemId);
    }

    private final Context context;

    public SingleChoiceContextMenu(Context context) {
        this.context = context;
    }

    public void showDialog(String title, final List<MenuItem> items, final ItemChoiceSelectListener listener) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).mItemText;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(items.get(which).mItemId);
                }
            }
        });
        builder.show();
    }
}
