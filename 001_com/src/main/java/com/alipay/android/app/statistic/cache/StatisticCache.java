/*
 * Keeps a process-wide two-level map from an item id to key/value pairs. The class lock guards
 * put, remove and the private get, so they never see a half-updated map. The typed getters wrap
 * get and turn a missing key or a value of another type into false or null.
 */
package com.alipay.android.app.statistic.cache;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
* @ClassName: StatisticCache
* @Description: 简单的一个静态cache类
 */
public class StatisticCache {
	// msp的id为-1
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, Map<String, Object>> cacheMap = new HashMap<Integer, Map<String,Object>>();

	/**
	 * Returns false both for a missing key and for a non-Boolean value, so a caller cannot tell
	 * these cases apart.
	 */
	public static Boolean getBoolean(int itemId, String key) {
		Object value = get(itemId, key);
		if (value==null || !(value instanceof Boolean))
			return false;
		return (Boolean)value;
	}

	/**
	 * Reads only item -1, the id the field comment gives to msp.
	 */
	public static String getString(String key) {
		Object value = get(-1, key);
		if (value==null || !(value instanceof String))
			return null;
		return (String)value;
	}

	public static void remove(int itemId) {
		synchronized (StatisticCache.class) {
			cacheMap.remove(itemId);
		}
	}

	public static void put(int itemId, String key, Object value) {
		synchronized (StatisticCache.class) {
			Map<String, Object> tmpV;
			// A map is created only on the first put for an item id, so get never finds an item
			// mapped to null.
			if (cacheMap.containsKey(itemId) && cacheMap.get(itemId)!=null) {
				tmpV = cacheMap.get(itemId);
			} else {
				tmpV = new HashMap<String, Object>();
				cacheMap.put(itemId, tmpV);
			}
			
			tmpV.put(key, value);
		}
	}
	
	private static Object get(int itemId, String key) {
		Object value = null;
		synchronized (StatisticCache.class) {
			if (cacheMap.containsKey(itemId)) {
				Map<String, Object> tmpV = cacheMap.get(itemId);
				if (tmpV.containsKey(key)) {
					value = tmpV.get(key);
				}
			}	
		}
		return value;
	}
	
}
