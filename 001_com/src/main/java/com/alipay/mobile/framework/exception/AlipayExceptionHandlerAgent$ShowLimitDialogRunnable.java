package com.alipay.mobile.framework.exception;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alipay.mobile.antui.dialog.AUImageDialog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.lang.ref.WeakReference;

/**
 * 显示限制弹出框的Runnable
 *
 */
class AlipayExceptionHandlerAgent$ShowLimitDialogRunnable implements Runnable{
	/**
	 * Holds the exception and context until the posted dialog runs on the main thread.
	 */
	RpcException exception;
	Context mContext;
	final AlipayExceptionHandlerAgent agent;
	public AlipayExceptionHandlerAgent$ShowLimitDialogRunnable(AlipayExceptionHandlerAgent agent,RpcException e,Context context){
		this.agent = agent;
		this.exception = e;
		this.mContext = context;
	}
	@Override
	public void run() {
		// Failures while showing the dialog are logged only, so this runnable never throws into
		// the main looper.
		try {
			WeakReference<Activity> reference = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
					.getTopActivity();
			Activity topActivity = null;
			if (reference != null){
				topActivity = reference.get();
			}
			// No dialog is shown when there is no live top activity; the event is dropped.
			if (topActivity != null) {
				AUImageDialog dialog = AUImageDialog.getInstance(topActivity);
				setTitle(dialog);
				
				dialog.showWithoutAnim();
				LoggerFactory.getTraceLogger().info("rpcExceptionHandler", "showWithoutAnim, exception hashcode: " + exception.hashCode() + ", msg: " + exception.getMsg());
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error("rpcExceptionHandler", e);
		}
	}
	
	/**设置中间文字：getMsg 非空时用作标题
	 * */
	protected void setTitle(AUImageDialog dialog) {
		// The subtitle is always made visible; the title is replaced only when the message has
		// non-whitespace text.
		dialog.setSubTitleTextVisibility(View.VISIBLE);
		String msg = exception.getMsg();
		if (!TextUtils.isEmpty(msg) &&  !(TextUtils.isEmpty(msg.trim()))) {
			dialog.setTitle(msg);
		}
	}
}
