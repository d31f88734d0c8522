/*
 * Reads the title_config.json asset into an ItemInfo of left and right entries, each naming a view
 * class. It then fills a LauncherTitleBar's two containers by creating those classes through
 * reflection with a Context. The parsed config is cached in one static field shared by the life
 * and friend getters. The bar must have finished inflation before the init methods run. Each init
 * clears its container first, so calling it again replaces views instead of appending them.
 */
package com.alipay.android.launcher.title;

import android.content.Context;
import android.view.View;

import com.alipay.android.launcher.TitleSearchButton;
import com.alipay.android.launcher.beans.ItemInfo;
import com.alipay.android.launcher.beans.Left;
import com.alipay.android.launcher.beans.Right;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.commonui.widget.APLinearLayout;
import com.alipay.mobile.commonui.widget.APRelativeLayout;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title栏相关工具类
 */
public class TitleUtils {

	/** 首页Title栏的搜索按钮（initTitleRight(..., true)时记下） */
	public static TitleSearchButton homeSearchButton;
	/**
	 * Stays null while loading returns null, so a later getter call reads the asset again.
	 */
	private static ItemInfo sTitleItem;

	/**
	 * 首页Title栏的配置（title_config.json，读一次）
	 */
	public static ItemInfo getLifeTitleItem() {
		// Returns the same cached object as the friend getter, so a change made through one is
		// seen by the other.
		return getFriendTitleItem();
	}

	/**
	 * 朋友Tab Title栏的配置（title_config.json，读一次）
	 */
	public static synchronized ItemInfo getFriendTitleItem() {
		// Synchronized, so concurrent first calls read the asset only once.
		if (sTitleItem == null) {
			sTitleItem = getTitleItemInfo(LauncherApplicationAgent.getInstance().getApplicationContext());
		}
		return sTitleItem;
	}

	public static void initFriendTitleLeft(LauncherTitleBar titleBar, Context at) {
		ItemInfo item = getFriendTitleItem();
		if (item != null) {
			// The item is checked for null here because initTitleLeft reads it without a check.
			initTitleLeft(item, titleBar, at);
		}
	}

	/**
	 * 初始化Title的Right部分；isHome时记下其中的搜索按钮
	 */
	public static void initTitleRight(ItemInfo titleItemInfo, LauncherTitleBar titleBar, Context at, boolean isHome) {
		if (titleItemInfo == null) {
			return;
		}
		initTitleRight(titleItemInfo, titleBar, at);
		if (isHome) {
			APLinearLayout container = titleBar.getSwitchContainer();
			// Every child is scanned, so if several are TitleSearchButton instances the last one
			// wins; children 0 and 2 leave child 2 recorded. If none is found, the earlier value
			// is kept.
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i) instanceof TitleSearchButton) {
					homeSearchButton = (TitleSearchButton) container.getChildAt(i);
				}
			}
		}
	}
	
	/**
	 * 获取Title
	 * @param at
	 * @return
	 */
	public static ItemInfo getTitleItemInfo(Context at) {
		ItemInfo titleItemInfo = null;
		try {
			InputStream inputStream = at.getResources().getAssets().open("title_config.json");
			byte[] bs = readStream(inputStream);
			// Decoded with the platform default charset.
			String jsonStr = new String(bs);
			// Created before parsing, so a JSON error returns this object with the lists not yet
			// set, while a failure opening or reading the asset returns null.
			titleItemInfo = new ItemInfo();
			JSONObject json = new JSONObject(jsonStr);
			{
				List<Left> lefts = new ArrayList<Left>();
				// A missing "left" array gives an empty list, and non-object entries are dropped,
				// rather than raising an error.
				JSONArray tabArray = json.optJSONArray("left");
				if (tabArray != null) {
					for (int i=0; i<tabArray.length(); i++) {
						JSONObject tab = tabArray.optJSONObject(i);
						if (tab != null) {
							Left left = new Left();
							// optString returns an empty string for a missing key; loading that
							// class then fails in initTitleLeft, which logs the error and skips
							// the entry.
							left.setClassName(tab.optString("className"));
							left.setName(tab.optString("name"));
							lefts.add(left);
						}
					}
				}
				titleItemInfo.setLeft(lefts);
			}
			{
				List<Right> rights = new ArrayList<Right>();
				JSONArray tabArray = json.optJSONArray("right");
				if (tabArray != null) {
					for (int i=0; i<tabArray.length(); i++) {
						JSONObject tab = tabArray.optJSONObject(i);
						if (tab != null) {
							Right right = new Right();
							right.setClassName(tab.optString("className"));
							right.setName(tab.optString("name"));
							rights.add(right);
						}
					}
				}
				titleItemInfo.setRight(rights);
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("TitleUtils", e);
		}
		return titleItemInfo;
	}

	/**
	 * 初始化Title的Left部分
	 * @param titleItemInfo
	 * @param titleBar
	 * @param at
	 */
	public static void initTitleLeft(ItemInfo titleItemInfo, LauncherTitleBar titleBar, Context at) {
		APLinearLayout leftContainer = titleBar.getLeftSwitchContainer();
		// Cleared first so repeated calls do not add duplicate views.
		leftContainer.removeAllViews();
		List<Left> lefts = titleItemInfo.getLeft();
		for (int i = 0; i < lefts.size(); i++) {
			try {
				// 反射创建ViewGroup，异常直接捕获并记录Log
				Class<?> cls = Class.forName(lefts.get(i).getClassName());
				Constructor<?> con = cls.getConstructor(Context.class);
				APRelativeLayout vGroup = (APRelativeLayout) con.newInstance(new Object[] { at });
				if (vGroup != null) {
					leftContainer.addView(vGroup);
				}
			} catch (Exception e) {
				LoggerFactory.getTraceLogger().error("TitleUtils", e);
			}
		}
		// Shown even when no entry loaded, which leaves an empty visible container.
		leftContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化Title的Right部分
	 * @param titleItemInfo
	 * @param titleBar
	 * @param at
	 */
	public static void initTitleRight(ItemInfo titleItemInfo, LauncherTitleBar titleBar, Context at) {
		List<Right> rights = titleItemInfo.getRight();
		APLinearLayout contaiter = titleBar.getSwitchContainer();
		// Cleared first so repeated calls do not add duplicate views.
		contaiter.removeAllViews();
		for (int i = 0; i < rights.size(); i++) {
			try {
				// 反射创建ViewGroup，异常直接捕获并记录Log
				Class<?> cls = Class.forName(rights.get(i).getClassName());
				Constructor<?> con = cls.getConstructor(Context.class);
				APRelativeLayout vGroup = (APRelativeLayout) con.newInstance(new Object[] { at });
				if (vGroup != null) {
					contaiter.addView(vGroup);
				}
			} catch (Exception e) {
				LoggerFactory.getTraceLogger().error("TitleUtils", e);
			}
		}
		contaiter.setVisibility(View.VISIBLE);
	}

	/**
	 * 将输入流转为byte[]数组
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Copies in 1024-byte chunks; a 2500-byte file arrives as 1024, 1024 and 452 bytes before
		// read returns -1.
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		// Closes the caller's stream after reading it to the end, so the stream cannot be reused.
		inputStream.close();
		return bout.toByteArray();
	}
}
