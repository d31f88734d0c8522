/*
 * Shows centered Android toasts: one with an icon-and-text layout, kept in currentToast so it can
 * be cancelled later, and one with plain text. Both use the long duration for empty text or text
 * of 10+ characters, and the short duration otherwise.
 */
package com.alipay.android.app.flybird.ui.window.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.util.ResUtils;

public class CustomToast {
    /**
     * Holds only the last icon toast. Text toasts are never stored, so cancelCurrentToast cannot
     * reach them.
     */
    public static Toast currentToast;

    static {
        currentToast = null;
    }

    public static void showIconToast(Activity activity, int iconId, String str) {
        View layout = activity.getLayoutInflater().inflate(ResUtils.getLayoutId("mini_ui_custom_toast"), null);
        ((ImageView) layout.findViewById(ResUtils.getId("mini_toast_icon"))).setImageResource(iconId);
        ((TextView) layout.findViewById(ResUtils.getId("mini_toast_text"))).setText(str);
        // Alpha 192 of 255 leaves the layout background partly transparent.
        layout.getBackground().setAlpha(192);
        currentToast = new Toast(activity.getApplicationContext());
        // Gravity 17 is CENTER, with no offset.
        currentToast.setGravity(17, 0, 0);
        // 1 is LENGTH_LONG and 0 is LENGTH_SHORT. Empty text or "Payment finished" (16 characters)
        // gives long, while "Done" gives short.
        currentToast.setDuration(TextUtils.isEmpty(str) ? 1 : str.length() >= 10 ? 1 : 0);
        currentToast.setView(layout);
        currentToast.show();
    }

    public static void cancelCurrentToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    public static void showTextToast(Context context, String str) {
        Toast toast = Toast.makeText(context, str, TextUtils.isEmpty(str) ? 1 : str.length() >= 10 ? 1 : 0);
        toast.setGravity(17, 0, 0);
        toast.show();
    }
}
