/*
 * Reads string settings from the app's manifest meta-data, currently only the mpaasapi key, and
 * keeps each looked-up result in a static map so later calls skip the PackageManager.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.properties;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.LogCatUtil;

import java.util.HashMap;
import java.util.Map;

/***
 * 从 AndroidManifest 的 meta-data 中读取 mPaaS 配置类
 *
 */
public final class MpaasPropertiesUtil {

    //cache for key-value pair
    private static Map<String, String> cache = new HashMap<String, String>();

    /***
     * 获取 mpaasapi 配置（如果未设置，返回null）
     */
    public static String getMpaasApi(Context context) {
        return readMetaData(context, "mpaasapi");
    }

    /***
     * 从 meta-data 中读取 key 配置，读取结果会被缓存
     */
    private static String readMetaData(Context context, String key) {
        String cacheValue = null;
        // A key already in the cache returns its stored value, which may be null.
        if (!cache.containsKey(key)) {
            try {
                ApplicationInfo info = null;
                try {
                    PackageManager pm = context.getPackageManager();
                    info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("MpaasPropertiesUtil", e.toString());
                }
                // When the package info or its meta-data is missing, null is returned without
                // caching, so the next call queries PackageManager again.
                if (null == info || null == info.metaData){
                    return cacheValue;
                }else{
                    String value = info.metaData.getString(key);
                    // Values that are null or only whitespace are cached as null; other values are
                    // stored trimmed, so " abc " becomes "abc".
                    if (null != value && !"".equals(value.trim())){
                        cacheValue = value.trim();
                    }
                    cache.put(key, cacheValue);
                    return cacheValue;
                }
            } catch (Throwable e) {
                // Any other failure is logged and yields null, with nothing cached.
                LogCatUtil.warn("MpaasPropertiesUtil", e.toString());
                return null;
            }
        } else {
            return cache.get(key);
        }
    }
}
