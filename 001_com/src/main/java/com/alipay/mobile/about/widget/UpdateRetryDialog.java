package com.alipay.mobile.about.widget;

import android.content.Context;
import android.content.DialogInterface.OnCancelListener;

import com.alipay.mobile.commonui.widget.APDialog;

public class UpdateRetryDialog extends APDialog {

	/**
	 * Static and separate from UpdateCommonDialog's flag; every retry builder shares this one
	 * value.
	 */
	static boolean cancelable = false;

	public UpdateRetryDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public UpdateRetryDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public UpdateRetryDialog(Context context) {
		super(context);
	}

}
