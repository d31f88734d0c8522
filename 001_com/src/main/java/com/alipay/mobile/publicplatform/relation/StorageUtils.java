/*
 * Reads and writes small per-user flags and timestamps in SharedPreferences, using one private
 * file per user named public_platform_ plus the user id. Upgrade hints go to one shared file
 * instead. Each getter returns a default of false or 0 when the key was never written. Each setter
 * uses apply, so the value changes in memory at once while the disk write happens asynchronously.
 */
package com.alipay.mobile.publicplatform.relation;

import android.content.SharedPreferences;

import com.alipay.mobile.framework.AlipayApplication;

public class StorageUtils {
	private static final String PUBLIC = "public_platform_";
	
	/**
	 * Opens the named preferences file in private mode through the application instance.
	 */
	private static SharedPreferences getSharePreferences(String fileName) {
		SharedPreferences sp = AlipayApplication.getInstance().getSharedPreferences(fileName, AlipayApplication.MODE_PRIVATE);
		return sp;
	}
	
	/**
	 * 获取消息tab 生活号icon右上角角标状态和相应再去的
	 * @param userId
	 * @return
	 */
	public static boolean getPublicTopInfo(String userId) {
		SharedPreferences sp = getSharePreferences(PUBLIC + userId);
		boolean public_top_info = sp.getBoolean("friend_tab_top", false);
		return public_top_info;
	}
	
	/**
	 * 保存消息tab 生活号icon右上角角标状态和相应再去的
	 * @param userId
	 * @param status
	 */
	public static void savePublicTopInfo(String userId, boolean status) {
		SharedPreferences sp = getSharePreferences(PUBLIC + userId);
		// Writes the same friend_tab_top key that getPublicTopInfo reads.
		sp.edit().putBoolean("friend_tab_top", status).apply();
	}
	
	/**
	 * 获取置顶的角标时间
	 * @param userId
	 * @return
	 */
	public static long getPublicTopTime(String userId) {
		SharedPreferences sp = getSharePreferences(PUBLIC + userId);
		long public_top_time_stamp = sp.getLong("friend_tab_top_time", 0);
		return public_top_time_stamp;
	}
	
	/**
	 * 保存置顶时的角标时间
	 * @param userId
	 * @param time
	 */
	public static void savePublicTopTime(String userId, long time) {
		SharedPreferences sp = getSharePreferences(PUBLIC + userId);
		sp.edit().putLong("friend_tab_top_time", time).apply();
	}
	
	/**
	 * 废弃
	 */
	@Deprecated
	public static boolean getSubscriptionTopInfo(String userId) {
		SharedPreferences sp = getSharePreferences(PUBLIC + userId);
		boolean public_top_info = sp.getBoolean("friend_tab_top_Subscription", false);
		return public_top_info;
	}
	
	/**
	 * Writes the key read by the deprecated getSubscriptionTopInfo, in the same per-user file.
	 */
	public static void saveSubscriptionTopInfo(String userId, boolean status) {
		SharedPreferences sp = getSharePreferences(PUBLIC + userId);
		sp.edit().putBoolean("friend_tab_top_Subscription", status).apply();
	}

	/**
	 * 保存生活号升级提示
	 * @param key
	 * @param status
	 */
	public static void saveLifeUpgradeInfo(String key, String status) {
		// This file is not keyed by user, so every user shares publicplatform_sp and any per-user
		// scoping must be built into key.
		SharedPreferences sp = getSharePreferences("publicplatform_sp");
		sp.edit().putString(key, status).apply();
	}
}
