package com.alipay.mobile.commonui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The title bar of the app's pages: a back button that finishes the activity, a centred title with a progress
 * spinner beside it, and a generic button on the right that the page sets up.
 */
public class APTitleBar extends RelativeLayout {

    private APButton backButton;
    private APTextView titleTextView;
    private ProgressBar progressBar;
    private APButton genericButton;

    public APTitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public APTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public APTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        setBackgroundColor(Color.parseColor("#FF1E88E5"));
        setMinimumHeight(dp(48));

        backButton = new APButton(context);
        backButton.setText("<");
        backButton.setTextColor(Color.WHITE);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setId(View.generateViewId());
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backButton, backParams);

        titleTextView = new APTextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setSingleLine(true);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setId(View.generateViewId());
        if (attrs != null) {
            String title = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            if (title != null && title.startsWith("@")) {
                int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
                title = resId != 0 ? context.getString(resId) : null;
            }
            titleTextView.setText(title);
        }
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleTextView, titleParams);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
        progressParams.addRule(LEFT_OF, titleTextView.getId());
        progressParams.addRule(CENTER_VERTICAL);
        addView(progressBar, progressParams);

        genericButton = new APButton(context);
        genericButton.setTextColor(Color.WHITE);
        genericButton.setVisibility(GONE);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.addRule(CENTER_VERTICAL);
        addView(genericButton, buttonParams);
    }

    public APTextView getTitleTextView() {
        return titleTextView;
    }

    public void setTitleText(String title) {
        titleTextView.setText(title);
    }

    public APButton getGenericButton() {
        return genericButton;
    }

    public void setGenericButtonVisiable(boolean visible) {
        genericButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setGenericButtonIconResource(int resId) {
        genericButton.setBackgroundResource(resId);
        genericButton.setVisibility(VISIBLE);
    }

    public void setGenericButtonListener(OnClickListener listener) {
        genericButton.setOnClickListener(listener);
    }

    public void startProgressBar() {
        progressBar.setVisibility(VISIBLE);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(GONE);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
