/*
 * Completes openWindow when the new window's slide-in ends. It takes the previous window out of
 * the layout and makes the new one current. It then rebinds the views, loads the URL and applies a
 * non-empty title.
 */
package com.alipay.android.app.flybird.ui.window;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.alipay.android.app.ui.quickpay.window.web.JsWebViewWindow;

final class WindowAnimationListener implements AnimationListener {
	final MiniWebActivityAdapter owner;
	final JsWebViewWindow window;
	final String script;
	final String title;
	
	WindowAnimationListener(MiniWebActivityAdapter adapter,JsWebViewWindow window,String url,String windowTitle){
		owner=adapter;
		this.window=window;
		// script holds the URL passed to openWindow.
		script=url;
		title=windowTitle;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
        // The old window is only removed here, not destroyed, because openWindow pushed it onto
        // windowStack for back navigation to restore.
        owner.rootLayout.removeView(owner.window);
        owner.window=this.window;
        owner.bindViews();
        owner.webView.loadUrl(script);
        if(!TextUtils.isEmpty(title)){
			owner.titleView.setText(title);
        }
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
