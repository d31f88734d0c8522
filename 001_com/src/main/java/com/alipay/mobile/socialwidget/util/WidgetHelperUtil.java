/*
 * Helpers for the friend tab: sizing icons from dimension resources, and reading remote config and
 * per-user preferences to decide on a first-load loading indicator, tab cleaning on back, and a
 * loading time. shouldShowLoading and markLoadingShown share one per-user preference key, so once
 * markLoadingShown has run the indicator stays off for that user. Every config read catches any
 * exception and keeps a built-in default.
 */
package com.alipay.mobile.socialwidget.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APImageView;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.socialcommonsdk.api.config.SocialPreferenceManager;
import com.alipay.mobile.socialcommonsdk.api.util.BaseHelperUtil;
import com.alipay.mobile.socialwidget.R;

import java.lang.ref.WeakReference;

public class WidgetHelperUtil {
	
	public static void setIconSize(Context context, APImageView image, int iconSize) {
		ViewGroup.LayoutParams lp = image.getLayoutParams();
		// Size levels below 3, including negatives, get the normal dimension; 3 and above get the
		// big one, with width and height always set equal.
		if (iconSize < 3) {
			lp.width = (int) context.getResources().getDimensionPixelOffset(R.dimen.icon_size_normal);
			lp.height = (int) context.getResources().getDimensionPixelOffset(R.dimen.icon_size_normal);
		}else {
			lp.width = (int) context.getResources().getDimensionPixelOffset(R.dimen.icon_size_big);
			lp.height = (int) context.getResources().getDimensionPixelOffset(R.dimen.icon_size_big);
		}
		image.setLayoutParams(lp);
	}
	
	public static void setNodistubIconSize(Context context, APImageView image, int iconSize) {
		ViewGroup.LayoutParams lp = image.getLayoutParams();
		// Same level rule as setIconSize, but uses the separate nodistub dimensions.
		if (iconSize < 3) {
			lp.width = (int) context.getResources().getDimensionPixelOffset(R.dimen.nodistub_icon_normal);
			lp.height = (int) context.getResources().getDimensionPixelOffset(R.dimen.nodistub_icon_normal);
		}else {
			lp.width = (int) context.getResources().getDimensionPixelOffset(R.dimen.nodistub_icon_big);
			lp.height = (int) context.getResources().getDimensionPixelOffset(R.dimen.nodistub_icon_big);
		}
		image.setLayoutParams(lp);
	}
	
	/**
	 * Returns true only when config allows loading, this user has not been marked as shown, and
	 * this user's group data is not yet flagged as loaded. Keys end with the user id, so each
	 * account is tracked apart.
	 */
	public static boolean shouldShowLoading() {
		if (isConfigShowLoading()) {
			// Reads from preference store 1, the same store and key that markLoadingShown writes.
			boolean hasShownLoading = SocialPreferenceManager.getBoolean(1, 
					"friendtab_has_shown_loading" + BaseHelperUtil.obtainUserId(), false);
			LoggerFactory.getTraceLogger().debug("SocialSdk_", "hasShownLoading = " + hasShownLoading);
			if (!hasShownLoading) {
				boolean isGroupDataLoaded = SocialPreferenceManager.getBoolean("group_load_v2" + BaseHelperUtil.obtainUserId(), false);
				LoggerFactory.getTraceLogger().debug("SocialSdk_", "isGroupDataLoaded = " + isGroupDataLoaded);
				if (!isGroupDataLoaded) {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Returns true unless config "friendtab_backclean" is exactly "0" or the tab named by tag is
	 * the one on screen. A missing config value or a failed lookup keeps true.
	 */
	public static boolean shouldCleanTab(Activity activity, String tag) {
		boolean defValue = true;
		try {
	        ConfigService configService = (ConfigService) AlipayApplication.getInstance()
	                .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
	        String res = configService.getConfig("friendtab_backclean");
	        defValue = !"0".equals(res);
		}catch (Exception e) {
			// keep the default value
		}

        if (defValue) {
        	// Only checked when config allows cleaning; a tab that is currently shown is never
        	// cleaned.
        	defValue = !(isTabActive(activity, tag));
        }
        
        return defValue;

	}
	
	/**
	 * A tab counts as active only if the activity is non-null, is the same object as the
	 * framework's top activity, holds a TabHost with the standard tabhost id, and that host's
	 * current tag equals tag. TextUtils.equals makes two null tags equal. Any exception gives
	 * false.
	 */
	private static boolean isTabActive(Activity acc, String tag) {
			if (acc == null) {
				return false;
			}
			
			try {
				WeakReference<Activity> ref = AlipayApplication.getInstance()
						.getMicroApplicationContext().getTopActivity();
				// Compared by reference, so an activity that is no longer on top, or a cleared
				// weak reference, reads as not active.
				if (ref == null || ref.get() != acc) {
					return false;
				}
				
				TabHost host = (TabHost) acc
						.findViewById(android.R.id.tabhost);
				if (host == null) {
					return false;
				}
				return TextUtils.equals(tag, host.getCurrentTabTag());
				
			} catch (Exception e) {
				// treated as not active
			}

        return false;
	}
	
	/**
	 * Defaults to 20; a missing or non-numeric config value makes parseInt throw, which keeps 20.
	 */
	public static int getConfigLoadingTime() {
        int defValue = 20;
		try {
	        ConfigService configService = (ConfigService) AlipayApplication.getInstance()
	                .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
	        String res = configService.getConfig("social_friendtab_loading_time");
	        defValue = Integer.parseInt(res);
		}catch (Exception e) {
			// keep the default value
		}
        LoggerFactory.getTraceLogger().debug("SocialSdk_", "getConfigLoadingTime = " + defValue);
		return defValue;
	}
	
	private static boolean isConfigShowLoading() {
        boolean defValue = true;
		try {
	        ConfigService configService = (ConfigService) AlipayApplication.getInstance()
	                .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
	        String res = configService.getConfig("social_friendtab_showloading");
	        // Only a value parsing to 1 turns loading on when configured, so "0" or "2" give
	        // false, while a missing or non-numeric value throws and keeps the default true.
	        defValue = (Integer.parseInt(res) == 1 ? true : false);
		}catch (Exception e) {
			// keep the default value
		}
        LoggerFactory.getTraceLogger().debug("SocialSdk_", "isConfigShowLoading = " + defValue);
		return defValue;
	}
	
	/**
	 * Sets the flag that shouldShowLoading checks, for the current user only.
	 */
	public static void markLoadingShown() {
		SocialPreferenceManager.putBoolean(1,
				"friendtab_has_shown_loading" + BaseHelperUtil.obtainUserId(), true);
	}
}
