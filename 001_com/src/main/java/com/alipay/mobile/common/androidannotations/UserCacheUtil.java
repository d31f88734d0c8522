/*
 * Per-user storage on two backends: the SecurityCacheService, found lazily and kept in a static
 * field, and the SharedPreferences file "userStateSharedDataStore". Every read and write is scoped
 * to the current user id from UserInfoUtil.getUserId. When that id is blank, cache reads return
 * null, put does nothing and putSharedPrefString returns false. SharedPreferences entries are
 * stored under userId + "_" + key, so user "u1" with key "theme" uses the entry "u1_theme".
 */
package com.alipay.mobile.common.androidannotations;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.SecurityCacheService;

/**
 * 用于实现缓存，主要包括SecurityCache和SharedPreferences
 *
 */
public final class UserCacheUtil {
    private static SecurityCacheService securityCacheService = null;

    private static void initSecurityCacheService() {
        // The service is kept only once found; a null lookup result is retried on the next call.
        if (securityCacheService == null) {
            MicroApplicationContext microApplicationContext = AlipayApplication.getInstance().getMicroApplicationContext();
            securityCacheService = (SecurityCacheService) microApplicationContext.findServiceByInterface(SecurityCacheService.class.getName());
        }
    }


    /**
     * 从安全数据缓存中取当前用户的数据
     *
     * @param key 数据的key
     * @param typeReference 数据的类型引用
     * @param <T> 数据的类型
     * @return 数据
     */
    @SuppressWarnings("rawtypes")
    public static final <T> T get(final String key, TypeReference<T> typeReference) {
        initSecurityCacheService();
        String userId = UserInfoUtil.getUserId();
        if (securityCacheService != null && StringUtils.isNotBlank(userId)) {
            // The user id is passed as the first argument, so each user's entries are kept apart
            // from other users' entries under the same key.
            return securityCacheService.get(userId, key, typeReference);
        }
        return null;
    }


    /**
     * 从安全数据缓存中取当前用户的数据，JSONObject会转换为指定类
     *
     * @param key 数据的key
     * @param clzz 类
     * @param <T> 数据的类型
     * @return 数据
     */
    @Deprecated
    @SuppressWarnings({ "rawtypes", "unchecked"})
    public static final <T> T get(final String key, Class<T> clzz) {
        initSecurityCacheService();
        String userId = UserInfoUtil.getUserId();
        if (securityCacheService != null && StringUtils.isNotBlank(userId)) {
            // The raw anonymous TypeReference carries no type argument, so the value is requested
            // without a concrete target type and then checked against clzz below.
            Object object = securityCacheService.get(userId, key, new TypeReference (){});
            // A JSONObject that is not already a clzz is converted with fastjson's toJavaObject;
            // an existing instance of clzz is cast directly; anything else, including null, falls
            // through to null.
            if (object instanceof JSONObject && !clzz.isInstance(object)) {
                return JSONObject.toJavaObject((JSONObject)object, clzz);
            } else if (clzz.isInstance(object)) {
                return (T) object;
            }
        }
        return null;
    }


    /**
     * 从Shared Preferences中取String数据
     *
     * @param key 存入数据时的key
     * @return 之前存入的String
     */
    public static final String getSharedPrefString(final String key) {
        String result = null;
        try {
            String userId = UserInfoUtil.getUserId();
            if (StringUtils.isNotBlank(userId)) {
                String actualKey = userId + "_" + key;
                // Mode 0 is Context.MODE_PRIVATE; getString returns null when the prefixed key is
                // absent.
                result = LauncherApplicationAgent.getInstance().getSharedPreferences("userStateSharedDataStore", 0).getString(actualKey, null);
            }
        } catch (Exception e) {
            // Only an exception triggers this fallback to the unprefixed key; a blank user id
            // skips both lookups and returns null. A failure here also leaves result null.
            try {
                result = LauncherApplicationAgent.getInstance().getSharedPreferences("userStateSharedDataStore", 0).getString(key, null);
            } catch (Exception e1) {}
        }
        return result;
    }


    /**
     * 将当前用户的数据放入安全数据缓存中存储
     *
     * @param key 数据的key，用于取数据时获取数据
     * @param object 待缓存的数据
     */
    public static final void put(final String key, Object object) {
        initSecurityCacheService();
        String userId = UserInfoUtil.getUserId();
        if (securityCacheService != null && StringUtils.isNotBlank(userId)) {
            // Nothing is stored and no error is reported when the service is missing or the user
            // id is blank.
            securityCacheService.set(userId, key, object);
        }
    }


    /**
     * 数据放入Shared Preferences中存储
     *
     * @param key 数据的key，用于取数据时获取数据
     * @param value 待缓存的数据
     * @return 存储是否成功
     */
    public static final boolean putSharedPrefString(final String key, final String value) {
        String userId = UserInfoUtil.getUserId();
        final String actualKey;
        // Without a user id nothing is written, so values are never stored under an unprefixed
        // key.
        if (StringUtils.isBlank(userId)) {
            return false;
        } else {
            actualKey = userId + "_" + key;
        }
        try {
            // commit() writes synchronously, but its boolean result is ignored: true is returned
            // whenever no exception is thrown.
            LauncherApplicationAgent.getInstance().getSharedPreferences("userStateSharedDataStore", 0).edit()
                    .putString(actualKey, value).commit();
            return true;
        } catch (Exception e) {}
        return false;
    }
}
