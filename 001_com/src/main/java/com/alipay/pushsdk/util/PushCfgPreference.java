/*
 * Stores the white_show and white_solution strings in the "push_cfg_value" preference file through
 * one lazily built shared instance. Each static accessor returns false or null on a null context
 * or value before touching storage.
 */
package com.alipay.pushsdk.util;

import android.content.Context;

/**
 * 偏底层的push通道sp存储对象
 *
 */
public class PushCfgPreference extends PushPreferencesBase{
	private static PushCfgPreference instance = null; 


	/** 设置white_show **/
	public static boolean setWhiteShow(Context context,String white_show){
		if(context == null || white_show == null)
			return false;
		return getInstance(context).putString2("white_show",white_show);
	}
	
	/** 获取white_show **/
	public static String getWhiteShow(Context context){
		if(context == null)
			return null;
		return getInstance(context).getString2("white_show");
	}
	
	/** 设置white_solution **/
	public static boolean setWhiteSolution(Context context,String white_show){
		if(context == null || white_show == null)
			return false;
		return getInstance(context).putString2("white_solution",white_show);
	}
	
	/** 获取静态实例 **/
	private static PushCfgPreference getInstance(Context context) {
		if (instance == null) {
			synchronized(PushCfgPreference.class){
				if (instance == null) {
					// Keeps the application context rather than the caller's, and the first
					// caller's context builds the only instance.
					instance = new PushCfgPreference(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/** 构造私有方法 **/
	private PushCfgPreference(Context context){
		// Passing true makes the base class open the file with MODE_PRIVATE combined with
		// MODE_MULTI_PROCESS.
		super(context,true);
	}

	@Override
	public final String getPreferencesName() {
		return "push_cfg_value";
	}

}
