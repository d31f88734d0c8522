package com.alipay.pushsdk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alipay.pushsdk.util.log.LogUtil;

/**
 * The business layer encapsulates the storage object of the store preference.
 * 偏底层的push通道sp存储对象
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class PushPreferencesBase {
	// 上下文
	private Context context;
	// preference文件名
	private String prefsName = "";
	// 同步锁
	private Object lock = new Object();
	// 是否采用多进程模式
	private boolean privateMode = false;

	/**
	 * 构造方法
	 * @param context
	 */
	public PushPreferencesBase(Context context,boolean privateMode) {
		// The context is kept as given; a null context makes the getters return null and putters
		// false.
		this.context = context;
		this.privateMode = privateMode;
		// Calls the subclass override from the constructor, so that override must not depend on
		// subclass fields.
		this.prefsName = getPreferencesName();
	}


	/**
	 * 抽象函数，获取存储文件名称
	 * @return
	 */
	public abstract String getPreferencesName();

	
	/**
	 * 获取sharedPreference对象
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private SharedPreferences getPreferences() {
		// 标志为真时采用多进程模式，否则采用私有模式。
		if (privateMode) {
			// Despite the field name, true adds MODE_MULTI_PROCESS so the file is reloaded across
			// processes.
			return this.context.getSharedPreferences(this.prefsName,Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		} 
		return this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * 获取字符串
	 * @param key 键名
	 * @return 返回字符串
	 */
	public final String getString2(String key) {
		if(context == null)return null;
		try {
			synchronized (lock) {
				return getPreferences().getString(key, null);
			}
		} catch (Exception e) {
			LogUtil.printErr(e);
		}
		return null;
	}


	/**
	 * 写入字符串
	 * @param key 键名
	 * @param value 值
	 * @return 返回是否写入成功
	 */
	public final boolean putString2(String key, String value) {
		if(context == null)return false;
		try {
			synchronized (lock) {
				// Returns true whenever no exception occurs; the commit() result is not checked.
				getPreferences().edit().putString(key, value).commit();
				return true;
			}
		} catch (Exception e) {
			LogUtil.printErr(e);
		}
		return false;
	}


}
