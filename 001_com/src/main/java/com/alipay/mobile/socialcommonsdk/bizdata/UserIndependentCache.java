package com.alipay.mobile.socialcommonsdk.bizdata;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.socialcommonsdk.api.util.BaseHelperUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Data objects (the DAO ops) of the signed-in user, one per class and key, made on first use with
 * the constructor (SocialDbHelper) or (SocialDbHelper, String key). A change of user drops them.
 */
public class UserIndependentCache {

    private static String cachedUserId;
    private static SocialDbHelper dbHelper;
    private static final Map<String, Object> cache = new HashMap<String, Object>();

    public static <T> T getCacheObj(Class<T> cls) {
        return getCacheObj(cls, null);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getCacheObj(Class<T> cls, String key) {
        String userId = BaseHelperUtil.obtainUserId();
        if (dbHelper == null || !String.valueOf(userId).equals(cachedUserId)) {
            if (dbHelper != null) {
                dbHelper.close();
            }
            cache.clear();
            cachedUserId = String.valueOf(userId);
            dbHelper = new SocialDbHelper(AlipayApplication.getInstance().getApplicationContext(), cachedUserId);
        }
        String cacheKey = key == null ? cls.getName() : cls.getName() + "_" + key;
        Object obj = cache.get(cacheKey);
        if (obj == null) {
            try {
                obj = key == null ? cls.getConstructor(SocialDbHelper.class).newInstance(dbHelper)
                        : cls.getConstructor(SocialDbHelper.class, String.class).newInstance(dbHelper, key);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("SocialSdk_PersonalBase", e);
                return null;
            }
            cache.put(cacheKey, obj);
        }
        return (T) obj;
    }
}
