/*
 * Shows a loading screen with a circular progress bar. onCreate sets the loading flag, creates a
 * Handler, schedules LoadingProgressRunnable for 30 ms later and registers the activity with
 * BizSpecificDispatcher. exitLoading posts ExitLoadingRunnable, which clears the flag and handler
 * and finishes the activity.
 */
package com.alipay.android.app.flybird.ui.window.specific.samsungpay;

import android.os.Bundle;
import android.os.Handler;

import com.alipay.android.app.AbsActivity;
import com.alipay.android.app.flybird.ui.window.specific.BizSpecificDispatcher;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

public class SamsungPaySpecificActivity extends AbsActivity
{
	boolean loading;

	Handler handler;

	CircleProgressBar progressBar;

	public SamsungPaySpecificActivity()
	{
	}

	protected void onCreate(Bundle savedinstancestate)
	{
		super.onCreate(savedinstancestate);
		LogUtils.a(15, "phonecashiermsp#samsungPay", "SamsungPaySpecificActivity", "onCreate");
        setContentView(ResUtils.e("specific_samsungpay_loading_layout"));
        progressBar = (CircleProgressBar)findViewById(ResUtils.a("specific_samsungpay_circle_progressbar"));
        loading = true;
        handler = new Handler();
        handler.postDelayed(new LoadingProgressRunnable(this), 30L);
        BizSpecificDispatcher.a().a(this);
	}

	public final void exitLoading()
	{
		LogUtils.a(15, "phonecashiermsp#samsungPay", "SamsungPaySpecificActivity", "exitLoading");
		// ExitLoadingRunnable sets handler to null, so calls made after it has run post nothing.
		if(handler!=null)
		{
			handler.post(new ExitLoadingRunnable(this));
		}
	}
}
