package com.alipay.mobile.about.widget;

import android.content.Context;
import android.content.DialogInterface.OnCancelListener;

import com.alipay.mobile.commonui.widget.APDialog;

/**
 * 公用的通用Dialog
 * 
 */
public class UpdateCommonDialog extends APDialog {

	/**
	 * Static, so one value is shared by every builder and dialog in the process; setCancelable on
	 * any builder changes what later create() calls use until it is set again.
	 */
	static boolean cancelable = false;

	public UpdateCommonDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public UpdateCommonDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public UpdateCommonDialog(Context context) {
		super(context);
	}

}
