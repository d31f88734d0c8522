package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.antui.basic.AUImageView;
import com.alipay.mobile.common.utils.DensityUtil;

/**
 * A dialog with a picture on top, a title, a sub title and one confirm button; a close button in the corner
 * cancels it when shown.
 */
public class AUImageDialog extends Dialog {

    private final AUImageView logoImageView;
    private final TextView titleView;
    private final TextView subTitleView;
    private final Button confirmBtn;
    private final TextView closeButton;
    private View.OnClickListener onConfirmBtnClick;
    /** Gets work back onto the dialog's (main) thread. */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    public static AUImageDialog getInstance(Context context) {
        return new AUImageDialog(context);
    }

    public AUImageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DensityUtil.dip2px(context, 16);

        FrameLayout root = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(pad, pad, pad, pad);

        logoImageView = new AUImageView(context);
        content.addView(logoImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);

        subTitleView = new TextView(context);
        subTitleView.setTextColor(Color.DKGRAY);
        subTitleView.setTextSize(14);
        subTitleView.setGravity(Gravity.CENTER);
        content.addView(subTitleView);

        confirmBtn = new Button(context);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmBtnClick != null) {
                    onConfirmBtnClick.onClick(v);
                }
            }
        });
        content.addView(confirmBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content);

        closeButton = new TextView(context);
        closeButton.setText("X");
        closeButton.setTextColor(Color.GRAY);
        closeButton.setPadding(pad, pad / 2, pad / 2, pad);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public AUImageView getLogoImageView() {
        return logoImageView;
    }

    public void setLogoBackground(Drawable drawable) {
        logoImageView.setBackgroundDrawable(drawable);
    }

    public void setLogoBackgroundResource(int resId) {
        logoImageView.setBackgroundResource(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setSubTitleTextVisibility(int visibility) {
        subTitleView.setVisibility(visibility);
    }

    public Button getConfirmBtn() {
        return confirmBtn;
    }

    public void setConfirmBtnText(CharSequence text) {
        confirmBtn.setText(text);
    }

    public void setOnConfirmBtnClick(View.OnClickListener listener) {
        this.onConfirmBtnClick = listener;
    }

    public void setCloseButtonVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    /** Whether a touch outside or the back key cancels the dialog. */
    public void setCanceledOnTouch(boolean cancel) {
        setCancelable(cancel);
    }

    /** How dark the screen behind the dialog gets, from 0 (not at all) to 1. */
    public void setBackgroundTransparency(float dimAmount) {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
        }
    }

    public void showWithoutAnim() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(0);
        }
        show();
    }
}
