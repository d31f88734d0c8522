package com.alipay.mobile.framework.service.ext.openplatform.persist;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.openplatform.domain.AppEntity;
import com.alipay.mobile.framework.service.ext.openplatform.domain.StageViewEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app center's stages and recent list per user, kept in the app's private store beside the
 * app records of AppDao.
 */
public class OpenplatformDaoHelper {
    private static final Gson gson = new Gson();

    private static SharedPreferences store() {
        return LauncherApplicationAgent.getInstance().getApplicationContext()
                .getSharedPreferences("openplatform_stage", Context.MODE_PRIVATE);
    }

    private static Map<String, StageViewEntity> stageViews(String userId, String parentStageCode) {
        String json = store().getString("stage|" + userId + "|" + parentStageCode, null);
        if (json == null) {
            return new LinkedHashMap<String, StageViewEntity>();
        }
        return gson.fromJson(json, new TypeToken<LinkedHashMap<String, StageViewEntity>>() {
        }.getType());
    }

    /** Keeps the stage view under its user and parent stage, replacing the one of the same code. */
    public static void saveStageView(StageViewEntity entity) {
        Map<String, StageViewEntity> views = stageViews(entity.getUserId(), entity.getParentStageCode());
        views.put(entity.getSecondStageCode(), entity);
        store().edit().putString("stage|" + entity.getUserId() + "|" + entity.getParentStageCode(), gson.toJson(views)).apply();
    }

    public static List<StageViewEntity> getStageViewsByParStageCode(String userId, String parentStageCode) {
        return new ArrayList<StageViewEntity>(stageViews(userId, parentStageCode).values());
    }

    /** The records of the apps of a child stage, in the stage's order; hidden apps only when asked. */
    public static List<AppEntity> getAppsForStage(String userId, String secondStageCode, boolean withHidden) {
        List<AppEntity> apps = new ArrayList<AppEntity>();
        for (String key : store().getAll().keySet()) {
            if (!key.startsWith("stage|" + userId + "|")) {
                continue;
            }
            StageViewEntity view = stageViews(userId, key.substring(("stage|" + userId + "|").length())).get(secondStageCode);
            if (view == null || view.getAppList() == null) {
                continue;
            }
            List<String> appIds = gson.fromJson(view.getAppList(), new TypeToken<List<String>>() {
            }.getType());
            for (String appId : appIds) {
                AppEntity app = AppDao.getDao().getAppByAppId(appId);
                if (app != null && (withHidden || app.isDisplay())) {
                    apps.add(app);
                }
            }
        }
        return apps;
    }

    public static void saveRecentList(String userId, List<String> recentList) {
        store().edit().putString("recent|" + userId, gson.toJson(recentList)).apply();
    }

    /** The user's recent apps, newest first; null when none were kept. */
    public static List<String> getRecentList(String userId) {
        String json = store().getString("recent|" + userId, null);
        return json == null ? null : gson.<List<String>>fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }
}
