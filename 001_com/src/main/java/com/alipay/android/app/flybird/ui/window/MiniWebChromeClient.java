/*
 * Chrome callbacks for the adapter's current WebView keep the progress bar and title in step with
 * loading. A prompt message carrying sdk_result_code closes the activity. On Android below API 19,
 * a console error is the sign that the page lacks alipayjsbridgeH5BackAction, and back then falls
 * back to the same order BackValueCallback uses: WebView history, then the window stack, then
 * exit.
 */
package com.alipay.android.app.flybird.ui.window;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.ui.quickpay.window.web.JsWebViewWindow;
import com.alipay.android.app.util.ResUtils;

final class MiniWebChromeClient extends WebChromeClient {
	final MiniWebActivityAdapter owner;

	MiniWebChromeClient(MiniWebActivityAdapter adapter) {
		owner = adapter;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Below API 19, MiniWebViewClient calls alipayjsbridgeH5BackAction through loadUrl with no
		// return value, so a ReferenceError naming it in the console is the only sign that the
		// page has no handler.
		if(Build.VERSION.SDK_INT<19)
		{
			String message = consoleMessage.message();
			
			if (message.contains("Uncaught ReferenceError")&&message.contains("alipayjsbridgeH5BackAction"))
			{
				
				if (owner.webView.canGoBack()) {
						StatisticManager.a(false,
								"webonGoback");

						owner.webView.goBack();
					} else 
					{
						if (owner.windowStack != null && !owner.windowStack.b()) {
							replaceWindow();
						} else {
							StatisticManager.a(false,
									"webonExit");
							owner.finishWithSuccess(false);
						
						}
					
					
					}
				}
			}
	
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, final String message,
			String defaultValue, JsPromptResult result) {


		// onPageFinished prompts with the page HTML wrapped in <head>. For "sdk_result_code: 42
		// -->", offset+16 skips the 16-character marker and the trimmed text up to "-->" is "42".
		// The activity is then finished on the UI thread.
		if (message.startsWith("<head>") && message.contains("sdk_result_code:")) {
			int resultcodeOffset = message.indexOf("sdk_result_code:");
			String resultStatus = message.substring(resultcodeOffset+16,message.indexOf("-->",resultcodeOffset)).trim();
			FinishActivityRunnable finishTask = new FinishActivityRunnable(this);

			owner.activity.runOnUiThread(finishTask);

		}

		// Every prompt is cancelled and reported as handled, so no prompt dialog is ever shown.
		result.cancel();

		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			// 加载完毕进度条消失
			owner.progressBar.setVisibility(View.INVISIBLE);
		} else {
			// 开始加载
			if (View.INVISIBLE == owner.progressBar.getVisibility()) {
				owner.progressBar.setVisibility(View.VISIBLE);
			}
			// 加载中
			owner.progressBar.setProgress(newProgress);
		}

		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// A page title is applied only when no title came from the extras and the URL does not end
		// with that title.
		if (view.getUrl().endsWith(title)
				|| !TextUtils.isEmpty(owner.title)) {
		} else {
			owner.titleView.setText(title);
		}
	}

	/**
	 * Same pop, destroy and rebind sequence as BackValueCallback uses on newer Android.
	 */
	private void replaceWindow()
	{
		JsWebViewWindow poped = null;
		if (owner.windowStack != null) {
			poped = owner.windowStack.a();
			Animation anim = AnimationUtils.loadAnimation(owner.activity, ResUtils
					.b("alipay_right_out"));
			owner.window.setAnimation(anim);
			owner.rootLayout.removeView(owner.window);
			owner.window.destroy();
			
            owner.rootLayout.addView(poped);
            owner.window = poped;
            
            owner.bindViews();	
		}
		
	}
    
}
