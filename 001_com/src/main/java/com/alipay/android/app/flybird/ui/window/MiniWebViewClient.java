package com.alipay.android.app.flybird.ui.window;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

final class MiniWebViewClient extends WebViewClient {
	final MiniWebActivityAdapter owner;
	
	MiniWebViewClient(MiniWebActivityAdapter adapter)
	{
		owner=adapter;
	}
	

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		
		// The prompt reaches MiniWebChromeClient.onJsPrompt, which scans the HTML for
		// sdk_result_code.
		view.loadUrl("javascript:window.prompt('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		
		owner.webView.loadUrl("javascript:" + owner.jsScript);

		if (owner.firstPageLoad && url.endsWith(owner.url)) {
			StatisticManager.a(true, url);
			owner.firstPageLoad = false;
		}

		// hasError was set by onReceivedError during this load; it is reset below so the next load
		// starts clean.
		if (owner.hasError) {
			
			owner.webView.setVisibility(View.INVISIBLE);

		} else {
			
			owner.webView.setVisibility(View.VISIBLE);
			
		}
		owner.refreshView.setVisibility(View.VISIBLE);

		owner.hasError = false;
		
		owner.webView.loadUrl(String.format(
				"javascript:window.AlipayJSBridge.callListener('%s','%s', '%s');", "h5PageFinished","",""));
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		owner.hasError = true;
		StatisticManager.d(
				"ne",
				"webloaderr + (" + errorCode + ")", failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		if (GlobalConstant.h) {
			super.onReceivedSslError(view, handler, error);
		} else {
			// Cancelling refuses the certificate, which stops the load.
			handler.cancel();
		}
		StatisticManager.d(
				"ne",
				"onReceivedSslError", "onReceivedSslError");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// An empty URL is left to WebView; all other branches return true, so the WebView never
		// navigates on its own.
		if (TextUtils.isEmpty(url)) {
			return false;
		} else if (url.startsWith("alipayjsbridge://")) {// js
			
				String decodeUrl = null;
				
				try {
					// The decoded form is only passed to the statistic call; commands are parsed
					// from the raw text after the scheme.
					decodeUrl = URLDecoder.decode(url, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			StatisticManager.a(false, decodeUrl.substring("alipayjsbridge://".length()));
			
			String data =  url.substring("alipayjsbridge://"
			               .length());
			
			Map<String, String> params = Utils.e(data);

			// callNativeFunc carries func, cbId and data parameters, and data holds a JSON object
			// whose fields each func reads.
			if (data.startsWith("callNativeFunc")) {
				String func = params.get("func");
				String cbId = params.get("cbId");
				JSONObject objData = Utils.d(params.get("data"));

				if ("title".equals(func)) {
					if (objData.has("title")) {
						owner.titleView.setText(objData.optString(
								"title", ""));
					}
				}

				else if ("refresh".equals(func)) {
					owner.webView.reload();
				} else if ("back".equals(func)) {
					owner.goBack();
				} else if ("exit".equals(func)) {
					// The exit result text is stored before finishing, so sendResult sends it
					// along with the success flag.
					owner.resultValue = objData
							.optString("result", null);
					owner.finishWithSuccess(objData.optBoolean("success",
							false));
				} else if ("backButton"
						.equals(func)) {
					boolean show = objData.optBoolean("show", true);
					owner.backView
							.setVisibility(show ? View.VISIBLE
									: View.INVISIBLE);
				} else if ("refreshButton"
						.equals(func)) {

					boolean show = objData.optBoolean("show", true);

					owner.refreshView
							.setVisibility(show ? View.VISIBLE
									: View.INVISIBLE);
				} else if ("pushWindow"
						.equals(func)) {
					// A new window opens only when the data contains a url, and a missing title
					// defaults to empty.
					if (objData.optString(
							"url", null) != null) {
						owner.openWindow(objData
								.optString(
										"url")
								,
								objData.optString(
										"title", ""));
					}
				} else if ("h5JsFuncCallback"
						.equals(func)&& "back"
						.equals(cbId)&& "fail".equals(objData
						.optString("success"))) {
					// The page reported failure for the back listener, so the native side calls
					// alipayjsbridgeH5BackAction: on API 19 and later through evaluateJavascript,
					// whose value goes to BackValueCallback, and below that through loadUrl, where
					// a missing function shows up in MiniWebChromeClient.onConsoleMessage.
					StatisticManager.a(false, "webonBack");
					if(Build.VERSION.SDK_INT<19)
					{
						owner.webView.loadUrl("javascript:alipayjsbridgeH5BackAction()");
					}
					else {
						owner.webView.evaluateJavascript("javascript:alipayjsbridgeH5BackAction()", new BackValueCallback(owner));
					}
					
				}
			}

			else if (data
					.startsWith("onBack")) {
				// Older commands outside callNativeFunc are matched by prefix, and their
				// parameters are read directly from the parsed query.
				owner.goBack();
			}

			else if (data
					.startsWith("setTitle")
					&& params.containsKey("title")) {

				owner.titleView.setText(params
						.get("title"));
			} else if (data
					.startsWith("onRefresh")) {
				owner.webView.reload();
			} else if (data
					.startsWith("showBackButton")
					&& params.containsKey("bshow")) {

				// Only the exact string "true" shows the button; anything else hides it.
				boolean bshow = TextUtils.equals("true",
						params.get("bshow"));
				owner.backView
						.setVisibility(bshow ? View.VISIBLE
								: View.INVISIBLE);
			} else if (data
					.startsWith("onExit")) {
				owner.resultValue = params.get("result");
				// bsucc must be exactly "true" to count as success.
				owner.finishWithSuccess(TextUtils.equals("true",
						params.get("bsucc")));
			}

			else if (data
					.startsWith("onLoadJs")) {
				owner.webView.loadUrl("javascript:"+ owner.jsScript);
			}
		} else if (TextUtils.equals(url,
				"sdklite://h5quit")) {
			owner.finishWithSuccess(false);
		} else if (url.startsWith("http://") ||
				url.startsWith("https://")) {
            // Loading it here and returning true keeps http and https navigation inside this
            // WebView.
            webView.loadUrl(url);
		} else {
			// Other schemes open in whichever app handles them. Clearing the component and the
			// selector keeps the intent implicit, and a missing handler is only logged.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			intent.setComponent(null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				intent.setSelector(null);
			}
			try {
				owner.activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

		return true;
	}
}
