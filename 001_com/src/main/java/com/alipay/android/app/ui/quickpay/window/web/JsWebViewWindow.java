package com.alipay.android.app.ui.quickpay.window.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.android.app.util.ResUtils;

/**
 * One page of the in-cashier browser: a title bar (back, title, refresh), a progress bar and the
 * web view.
 */
public class JsWebViewWindow extends LinearLayout {
    private TextView backView;
    private TextView titleView;
    private ImageView refreshView;
    private ProgressBar progressBar;
    private WebView webView;

    public JsWebViewWindow(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    /** Builds the window; a page opened from the cash desk has no refresh button. */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(boolean fromMCashier) {
        Context context = getContext();
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        backView = new TextView(context);
        backView.setText(ResUtils.getStringId("flybird_web_back"));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        refreshView = new ImageView(context);
        refreshView.setImageResource(ResUtils.getDrawableId("mini_web_refresh"));
        refreshView.setContentDescription(context.getString(ResUtils.getStringId("flybird_web_refresh")));
        if (fromMCashier)
            refreshView.setVisibility(GONE);
        titleBar.addView(backView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(refreshView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public WebView getWebView() { return webView; }
    public TextView getBackView() { return backView; }
    public ImageView getFreshView() { return refreshView; }
    public TextView getTitltView() { return titleView; }
    public ProgressBar getProgressBar() { return progressBar; }

    public void destroy() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
