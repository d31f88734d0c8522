/*
 * Drives an activity that shows H5 pages as JsWebViewWindow views stacked inside one FrameLayout.
 * onCreate reads the intent extras and loads a script from assets. It then builds the first
 * window, binds its views and loads the URL by GET or POST. bindViews copies the current window's
 * WebView and controls into shared fields and attaches the listener and client classes, which call
 * back into goBack, openWindow and finishWithSuccess; it must run again whenever window changes.
 * The success flag and resultValue go out through the ResultReceiver from finish, and also from
 * onDestroy for cashier launches.
 */
package com.alipay.android.app.flybird.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.android.app.base.pay.IActivityAdapter;
import com.alipay.android.app.base.util.MspContextUtil;
import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.pay.H5PayResult;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.window.web.JsWebViewWindow;
import com.alipay.android.app.ui.quickpay.window.web.JsWebViewWindowStack;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class MiniWebActivityAdapter extends IActivityAdapter{
	
	/**
	 * WebView of the window now shown; bindViews reassigns it every time window changes.
	 */
	WebView webView=null;
	Activity activity;
	
    FrameLayout rootLayout = null;
    
    /**
     * Start URL from the extras; it also serves as the cookie URL and as the match for the
     * first-load statistic in onPageFinished.
     */
    String url = "";
    
	/**
	 * Title from the extras; while it is non-empty, MiniWebChromeClient never applies page titles.
	 */
	String title = "";
	
	TextView titleView = null;
	
    ProgressBar progressBar = null;
    
    ImageView refreshView = null;
    
	/**
	 * Set by onReceivedError and cleared at the end of every onPageFinished; it decides whether
	 * the finished page is hidden.
	 */
	boolean hasError = false;
	
	View backView = null;
	
	/**
	 * Contents of jstest_v2.js, injected after each finished page and on an onLoadJs bridge
	 * command.
	 */
	String jsScript;

	private String cookie;
	
	private String method=null;
	
	private boolean fromMCashier = false;

	/**
	 * Cleared after the first finished page whose URL ends with url, so that statistic is recorded
	 * once.
	 */
	boolean firstPageLoad = true;
	
	private ResultReceiver resultReceiver;
	
	private boolean success=false;
	
	/**
	 * When true, back closes the activity directly; when false, back runs backScript so the page
	 * can react.
	 */
	private boolean backIsExit = true;
	
    JsWebViewWindow window = null;
	
	/**
	 * Created lazily by openWindow; it holds earlier windows for the back paths to restore.
	 */
	JsWebViewWindowStack windowStack = null;

	/**
	 * Set by exit bridge commands and sent together with success by sendResult.
	 */
	String resultValue = null;

	/**
	 * Calls the page's h5BackAction listener with "back" as the last argument, the same string
	 * MiniWebViewClient checks as cbId on an h5JsFuncCallback reply.
	 */
	final String backScript = String.format(
    		"javascript:window.AlipayJSBridge.callListener('%s','%s', '%s');", "h5BackAction","","back");
    
    void finishWithSuccess(boolean isSuccess)
    {
        // Records the flag before finishing, so a later sendResult reports it.
        success = isSuccess;
    	activity.finish();
    }
    

	/**
	 * 打开h5窗口
	 */
	boolean openWindow(String url,String windowTitle){
		// Builds the new window and slides it in. The current window is pushed onto windowStack
		// first, so back can restore it. WindowAnimationListener swaps the fields and loads url
		// only once the animation ends. If creating the window throws, it returns false with
		// nothing pushed.
		JsWebViewWindow window;
		try {

            addWebViewAssetPath();
			window = new JsWebViewWindow(
					activity);
			window.init(fromMCashier);

		} catch (Exception e) {
			LogUtils.a(e);
			return false;
		}

		if (windowStack == null) {
			windowStack = new JsWebViewWindowStack();
		}
		windowStack.a(this.window);

		Animation anim = AnimationUtils.loadAnimation(activity,
				ResUtils.b("alipay_right_in"));

		anim.setAnimationListener(new WindowAnimationListener(this, window, url, windowTitle));

		window.setAnimation(anim);
		rootLayout.addView(window);

		return true;
	}

    /**
     * Returns the activity's AssetManager, on Lollipop and later first adding the system WebView
     * package's APK to it through the hidden addAssetPath, so WebView resources resolve from this
     * context.
     */
    private AssetManager addWebViewAssetPath(){
        AssetManager assetManager = null;
        try {
            assetManager = activity.getResources().getAssets();
            Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);

            int currentapiVersion = Build.VERSION.SDK_INT;
            // Below Lollipop no path is added; on newer releases a failure to find or add the
            // WebView package is ignored.
            if(currentapiVersion < Build.VERSION_CODES.LOLLIPOP){
                return assetManager;
            }

            try{
                final Resources resources = MspContextUtil.a().getResources();
                int resId = resources
                        .getIdentifier("android:string/config_webViewPackageName", "string", "android");
                String packageName = resources.getString(resId);
                String path = activity.createPackageContext(packageName, 0).getApplicationInfo().sourceDir;
                addAssetPath.invoke(assetManager, path);
            }catch (Exception e){
                //ignore webview resource replace
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return assetManager;
    }
	
	/**
	 * Creates the first window and places it in mini_webview_root. It returns false when creation
	 * throws, so that onCreate can finish the activity.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private boolean initWindow()
    {
    	try{

    	    addWebViewAssetPath();
            window = new JsWebViewWindow(activity);
			window.init(fromMCashier);
			
		}catch(Exception e){
			LogUtils.a(e);
			return false;
		}

		// The cookie from the extras is set for url and synced before any page loads.
		if (!TextUtils.isEmpty(cookie)) {
			CookieSyncManager.createInstance(activity).sync();
			CookieManager.getInstance().setCookie(url, cookie);
			CookieSyncManager.getInstance().sync();
		}
		
		rootLayout = (FrameLayout) activity.findViewById(ResUtils.a("mini_webview_root"));
		
		rootLayout.addView(window);

		return true;
    }
    
    /**
     * Callers must assign window before calling this, as onCreate, the animation listener and the
     * back paths do. backView may be null, but titleView and refreshView are used without a check.
     */
    final void bindViews()
	{
		webView = window.getWebView();

	    backView = window.getBackView();
	    
	    refreshView = window.getFreshView();
	    
	    titleView = window.getTitltView();
	    
	    progressBar = window.getProgressBar();
		
		webView.setId(6666);
		// 返回
		if (backView != null) {
			backView.setOnClickListener(new BackClickListener(this));
		}

		titleView.setVisibility(View.VISIBLE);
		refreshView.setOnClickListener(new RefreshClickListener(this));
		
		webView.setWebChromeClient(new MiniWebChromeClient(this));
		webView.setWebViewClient(new MiniWebViewClient(this));   
	}
	
	private void sendResult(){
        // Sends success and resultValue with result code 0, and does nothing when the intent
        // carried no receiver.
        if(resultReceiver!=null){
        	Bundle bundle=H5PayResult.a(success, resultValue);
        	
        	resultReceiver.send(0, bundle);
        }
	}
	
	final void goBack()
	{
		if(backIsExit)
		{
			activity.finish();
		}
		else 
		{
			webView.loadUrl(backScript);
		}
	}
	
	/**
	 * 加载JS脚本
	 */
	private String loadJsTestScript() {
		// Reads the asset in 1 KB chunks until read returns no bytes; a read error ends the loop
		// with what was read so far, and the bytes are decoded with the platform default charset.
		String content = "";
		InputStream in = null;
		try {
			in = activity.getAssets().open("jstest_v2.js");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		byte[] buffer = new byte[1024];
		int h = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while (true) {
			try {
				h = in.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
				h = 0;
			}
			if (h > 0) {
				bos.write(buffer, 0, h);
			} else {
				break;
			}
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		content = bos.toString();
		return content;
	}

	@Override
	public final void onResume() {

	}

	@Override
	public final void onWindowSizeChanged(int newWidth, int newHeight) {

	}

	@Override
	public final void onCreate(Bundle savedInstanceState, Activity act) {
		activity=act;
		// Must come before setContentView, since Android rejects feature requests after content is
		// set.
		activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		try {
			final Bundle bundle = activity.getIntent().getExtras();
			// Without extras there is no URL to show, so the activity closes at once.
			if (bundle == null) {
                activity.finish();
				return;
			}
			title = bundle.getString("title");
			this.cookie = bundle.getString("cookie");
			this.method = bundle.getString("method");
			backIsExit = bundle.getBoolean("backisexit");
			fromMCashier = bundle.getBoolean("from_mcashier");
			url = bundle.getString("url");
			resultReceiver = bundle.getParcelable("web:receiver");
        } catch (Exception e) {
            activity.finish();
            return;
		}
		GlobalContext.a().a(activity.getApplicationContext(),MspConfig.k());


		activity.setContentView(ResUtils.e("mini_web_view_root"));
		
		// Stretches the activity window to fill the screen with no horizontal margin.
		activity.getWindow().getAttributes().height = LayoutParams.MATCH_PARENT;
		activity.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		activity.getWindow().getAttributes().horizontalMargin = 0f;

		jsScript = loadJsTestScript();
		
		// bindViews reads the window's controls, so it may only run after initWindow has
		// succeeded.
		if (!initWindow())
		{
			activity.finish();
			return;
		}
		bindViews();	

		final WebView webView = this.webView;
		String userAgent = webView.getSettings().getUserAgentString();
		final String appName = GlobalContext.j();
		final String version = GlobalContext.k();
		
		// Adds an AlipaySDK tag with app name and version to the WebView's default user agent.
		userAgent += " AlipaySDK(" + appName + "/" + version 
						        + "/"+ "10.7.4" + ")";
		webView.getSettings().setUserAgentString(userAgent);

		// An empty method loads by GET, POST sends no body, and any other method value loads
		// nothing.
		if(TextUtils.isEmpty(method)){
			webView.loadUrl(url);
		}else{
			if(method.equals("GET")){
				webView.loadUrl(url);
			}
			if(method.equals("POST")){
				webView.postUrl(url, null);
			}
		}

		titleView.setText(title);
	}
	
	@Override
	public final boolean onKeyBack(int keycode) {
        return false;
    }
	
	@Override
	public final void onStop() {
        GlobalContext.a().b(true);
    }

	@Override
	public final void finish() {
    	// Every finish of the adapter reports the current result.
    	sendResult();
	}

	@Override
	public final void onDestroy() {
        // 清理rootLayout,webview
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout=null;
        }
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        //清理WindowStack
        if (windowStack != null && !windowStack.b()) {
            windowStack.c();
            windowStack = null;
        }

		// Cashier launches also report from onDestroy.
		if(fromMCashier){
			sendResult();
		}
	}

	@Override
	public final boolean onBackPressed() {
		// Always consumes the back press; goBack then picks between closing the activity and
		// notifying the page.
		goBack();
		return true;
	}
}
