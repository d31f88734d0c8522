/*
 * Progress dialog that builds its content in code (logo, message text, LoopView) inside a layout
 * resource and records when it was shown. A main-looper ProgressHandler gets message 1 one second
 * after construction, and again after each show when repeatFlag is not -1. dismiss removes pending
 * messages, resets showStartTime and drops messageView. setMessage stores text that onCreate
 * applies if the view was not yet built.
 */
package com.alipay.android.app.flybird.ui.window.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.util.ResUtils;

public class MiniProgressDialog extends Dialog {
    private final int tickMessage = 1;
    private final long timeoutMillis = 40000;
    /**
     * A value of -1 stops show from scheduling a tick. The public constructor always overwrites it
     * with the caller's value.
     */
    int repeatFlag = -1;
    /**
     * Holds the time in ms of the last show, or -1 before a show and after dismiss.
     */
    long showStartTime = -1;
    private Activity activity;
    /**
     * Bound to the main looper, so messages are handled on the UI thread whichever thread created
     * the dialog.
     */
    private Handler handler = new ProgressHandler(this, Looper.getMainLooper());
    private TextView messageView;
    private LoopView loopView;
    private CharSequence message;

    private MiniProgressDialog(Context context) {
        super(context, ResUtils.getStyleId("ProgressDialog"));
        // The context is cast to Activity, so callers must pass an Activity.
        this.activity = (Activity) context;
    }

    public MiniProgressDialog(Context context, int repeatFlag) {
        this(context);
        this.repeatFlag = repeatFlag;
        // The first tick is scheduled here whatever repeatFlag is, even before show.
        this.handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Multiplies dp by display density and truncates. For example, 8 dp at density 2.75 gives 22
     * px. A null context falls back to system resources.
     */
    private static int dpToPx(Context context, float f) {
        Resources resources;
        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }
        return (int) (resources.getDisplayMetrics().density * f);
    }

    /**
     * Lowercases manufacturer and model and matches substrings against three fixed pairs. For
     * example, "LENOVO"/"Lenovo A820t" gives true. A null build field gives false.
     */
    public static boolean isBlacklistedDevice() {
        if (Build.MANUFACTURER == null || Build.MODEL == null) {
            return false;
        }
        String lowerCase = Build.MANUFACTURER.toLowerCase();
        String lowerCase2 = Build.MODEL.toLowerCase();
        if (lowerCase.contains("lenovo") && lowerCase2.contains("a820t")) {
            return true;
        }
        if (lowerCase.contains("meizu") && lowerCase2.contains("m040")) {
            return true;
        }
        return lowerCase.contains("vivo") && lowerCase2.contains("y11");
    }

    /**
     * Static helper that clears showStartTime and returns the value it stored, -1.
     */
    static long resetShowStartTime(MiniProgressDialog dialog) {
        dialog.showStartTime = -1;
        return -1;
    }

    public final MiniProgressDialog setMessage(CharSequence message) {
        // Empty text and text equal to the current message are ignored. Otherwise the text is
        // stored and shown at once if onCreate has already made messageView.
        if (!(TextUtils.isEmpty(message) || TextUtils.equals(message, this.message))) {
            this.message = message;
            if (this.messageView != null) {
                this.messageView.setText(this.message);
            }
        }
        return this;
    }

    public final String getMessage() {
        // message starts null, so this needs an earlier setMessage with non-empty text or it
        // throws.
        return this.message.toString();
    }

    @Override
    public void dismiss() {
        try {
            // Pending ticks are removed first so none arrive after dismissal. Window errors are
            // swallowed, and messageView is cleared even then.
            this.handler.removeMessages(1);
            if (super.isShowing()) {
                super.dismiss();
            }
            this.showStartTime = -1;
        } catch (Exception e) {
        }
        this.messageView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId("flybird_dialog_progress"));
        Activity context = this.activity;
        ImageView imageView = new ImageView(context);
        // -2 is WRAP_CONTENT and -1 is MATCH_PARENT. Gravity 1 centers horizontally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
        layoutParams.gravity = 1;
        layoutParams.setMargins(0, 0, 0, dpToPx(context, 8.0f));
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(ResUtils.getDrawableId("alipay_logo"));
        TextView textView = new TextView(context);
        textView.setText(ResUtils.getStringId("msp_security_monitor"));
        textView.setTextSize(18.0f);
        // -1 is opaque white, and gravity 16 centers vertically.
        textView.setTextColor(-1);
        textView.setGravity(16);
        layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 1;
        textView.setLayoutParams(layoutParams);
        this.messageView = textView;
        this.loopView = new LoopView(context);
        // The loop view is 40 by 8 dp, centered, with a 10 dp top margin.
        layoutParams = new LinearLayout.LayoutParams(dpToPx(context, 40.0f), dpToPx(context, 8.0f));
        layoutParams.gravity = 1;
        layoutParams.setMargins(0, dpToPx(context, 10.0f), 0, 0);
        this.loopView.setLayoutParams(layoutParams);
        LinearLayout linearLayout = (LinearLayout) findViewById(ResUtils.getId("flybird_dialog_layout"));
        linearLayout.setMinimumHeight(dpToPx(context, 125.0f));
        linearLayout.setMinimumWidth(dpToPx(context, 125.0f));
        // Orientation 1 is vertical. Children are added below in the order logo, text, loop view.
        linearLayout.setOrientation(1);
        linearLayout.setGravity(16);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams2.gravity = 17;
        linearLayout.setLayoutParams(layoutParams2);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1493172224);
        // The panel background is a rounded rectangle with 5 dp corners, drawn behind the 125 dp
        // minimum panel.
        gradientDrawable.setCornerRadius((float) dpToPx(context, 5.0f));
        linearLayout.setBackgroundDrawable(gradientDrawable);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        linearLayout.addView(this.loopView);
        // Applies a message that setMessage stored before the view existed.
        if (!TextUtils.isEmpty(this.message) && this.messageView != null) {
            this.messageView.setText(this.message);
        }
        // Color 0 is transparent, so only the rounded panel shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void show() {
        super.show();
        // The time is recorded only after super.show, so a failed show leaves the old value.
        this.showStartTime = System.currentTimeMillis();
        // A tick is rescheduled on each show unless the caller passed -1 as repeatFlag.
        if (this.repeatFlag != -1) {
            this.handler.sendEmptyMessageDelayed(1, 1000);
        }
    }
}
