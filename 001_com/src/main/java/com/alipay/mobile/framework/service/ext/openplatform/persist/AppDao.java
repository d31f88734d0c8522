package com.alipay.mobile.framework.service.ext.openplatform.persist;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.openplatform.domain.AppEntity;
import com.google.gson.Gson;

/**
 * The app center's app records, one per app id, kept in the app's private store.
 */
public class AppDao {
    private static AppDao dao;
    private final SharedPreferences store;
    private final Gson gson = new Gson();

    private AppDao(Context context) {
        store = context.getSharedPreferences("openplatform_app", Context.MODE_PRIVATE);
    }

    public static synchronized AppDao getDao() {
        if (dao == null) {
            dao = new AppDao(LauncherApplicationAgent.getInstance().getApplicationContext());
        }
        return dao;
    }

    public void saveOrUpdateAppEntity(AppEntity entity) {
        if (entity == null || entity.getAppId() == null) {
            return;
        }
        store.edit().putString(entity.getAppId(), gson.toJson(entity)).apply();
    }

    public AppEntity getAppByAppId(String appId) {
        String json = appId == null ? null : store.getString(appId, null);
        return json == null ? null : gson.fromJson(json, AppEntity.class);
    }
}
