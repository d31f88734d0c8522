/*
 * Base class for entries in the title menu: subclasses give the icon, title and click action, and
 * TitleMenuButton creates them through their public Context constructor.
 */
package com.alipay.android.launcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TabHost;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public abstract class TitleMenuItem {
	
	private static String logTag = "TitleMenuItem";
	protected Context context;
	
	public TitleMenuItem(Context context) {
		this.context = context;
	}
	
	public abstract Drawable getIcon();
	public abstract String getTitle();
	public abstract void onClick();
	
	/**
	 * Returns the index of the current tab of the activity's TabHost, or 0 when the context is not
	 * an Activity or the lookup fails; the failure and the result are logged.
	 */
	public int getCurrentTab(){
		int ret = 0;
		if (context instanceof Activity) {
			try {
				TabHost tabhost = (TabHost) ((Activity) context).findViewById(android.R.id.tabhost);
				ret = tabhost.getCurrentTab();
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().error(logTag, e);
			}
			LoggerFactory.getTraceLogger().info(logTag, "current tab = " + ret);
		}else{
			LoggerFactory.getTraceLogger().info(logTag, "mContext is not Activity " + context);
		}
		return ret;
	}
}
