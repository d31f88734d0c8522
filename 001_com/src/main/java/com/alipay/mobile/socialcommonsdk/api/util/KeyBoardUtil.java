package com.alipay.mobile.socialcommonsdk.api.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Soft keyboard helpers of the social input boxes.
 */
public class KeyBoardUtil {

    /** Height in pixels given to a panel shown in the keyboard's place: 230dp. */
    public static int getDefaultKeyBoardHeight(Context context) {
        return (int) (230 * context.getResources().getDisplayMetrics().density);
    }

    /** Lets the window resize for the keyboard (true) or keeps it as it is (false). */
    public static void setSoftInputAdjustResize(Activity activity, boolean resize) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(resize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }
}
