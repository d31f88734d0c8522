/*
 * Handles the value returned after the page's alipayjsbridgeH5BackAction script is evaluated.
 * Unless the page answered "true", it does native back navigation in a fixed order: first the
 * WebView history, then the previous window kept in windowStack, and otherwise it closes the
 * activity with a failed result.
 */
package com.alipay.android.app.flybird.ui.window;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;

import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.window.web.JsWebViewWindow;
import com.alipay.android.app.util.ResUtils;

final class BackValueCallback implements ValueCallback<String> {
	final MiniWebActivityAdapter owner;

	BackValueCallback(MiniWebActivityAdapter adapter) {
		owner = adapter;

	}

	@Override
	public void onReceiveValue(String value) {

		// The string "true" means the page handled back itself; any other value, null included,
		// falls through to native navigation.
		if (!"true".equals((String) value)) {

			if (owner.webView.canGoBack()) {
				StatisticManager.a(false, "webonGoback");

				owner.webView.goBack();
			} else {
				if (owner.windowStack != null && !owner.windowStack.b()) {
					JsWebViewWindow poped = null;
					if (owner.windowStack != null) {
						poped = owner.windowStack.a();
						Animation anim = AnimationUtils.loadAnimation(owner.activity, ResUtils
								.b("alipay_right_out"));
						owner.window.setAnimation(anim);
						owner.rootLayout.removeView(owner.window);
						owner.window.destroy();
						
	                    // The popped window takes the place of the destroyed one, and bindViews
	                    // rewires webView, title, progress and listeners to it so later callbacks
	                    // act on the restored page.
	                    owner.rootLayout.addView(poped);
	                    owner.window = poped;
	                    
	                    owner.bindViews();	
					}

				} else {
					StatisticManager.a(false, "webonExit");
					owner.finishWithSuccess(false);

				}

			}
		}

	}
}
