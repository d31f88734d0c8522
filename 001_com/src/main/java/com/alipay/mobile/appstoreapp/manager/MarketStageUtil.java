/*
 * Moves advertised "corner" apps, named by widgetId in the cached ad space for spaceCode, to the
 * head of the "recommend" stage. Apps already present in "homeStage" cancel their ad. If every
 * advertised app is there, the list is returned untouched. Matching apps are taken out of
 * "recommend" and only copied from other stages. The list passed in is changed in place and also
 * returned.
 */
package com.alipay.mobile.appstoreapp.manager;

import android.text.TextUtils;

import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceInfo;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceObjectInfo;
import com.alipay.mobile.appstoreapp.language.StageLanguageHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.locale.LocaleHelper;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;
import com.alipay.mobile.framework.service.ext.openplatform.app.Stage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarketStageUtil {
    /**
     * 把投放的角标应用放到推荐分组的头部；角标应用都在首页"我的应用"中时不做处理
     */
    public static List<Stage> copyCornerApps(List<Stage> stages, String spaceCode) {
        if (stages == null) {
            return null;
        }
        //首先判断是否在首页"我的应用"中出现
        AdvertisementService advertisementService = (AdvertisementService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AdvertisementService.class.getName());
        SpaceInfo spaceInfo = null;
        if (advertisementService != null) {
            spaceInfo = advertisementService.getCacheSpaceInfoBySpaceCode(spaceCode);
        }
        if (spaceInfo == null || spaceInfo.spaceObjectList == null) {
            LoggerFactory.getTraceLogger().debug("MarketStageUtil", "copyCornerApps,投放数据为null");
            // With no cached ad data, the stages come back exactly as given.
            return stages;
        }
        Map<String, App> cornerAppMap = new HashMap<String, App>();
        // Keeps the ad order, and this order later decides the order of the promoted apps; a
        // duplicated widgetId stays duplicated.
        List<String> widgetIds = new ArrayList<String>();
        for (SpaceObjectInfo adInfo : spaceInfo.spaceObjectList) {
            if (adInfo != null && !TextUtils.isEmpty(adInfo.widgetId)) {
                LoggerFactory.getTraceLogger().debug("MarketStageUtil", "copyCornerApps,adInfo.widgetId=" + adInfo.widgetId);
                widgetIds.add(adInfo.widgetId);
            }
        }
        if (widgetIds.size() == 0) {
            LoggerFactory.getTraceLogger().debug("MarketStageUtil", "copyCornerApps,投放数据不正确");
            return stages;
        }
        // One pass both drops ids already in "homeStage" and collects candidates. Example: ids
        // [A,B,C], homeStage holds A, recommend [X,B], another stage holds C: ids become [B,C],
        // recommend becomes [X], map {B,C}.
        for (Stage stage : stages) {
            List<App> apps = stage.getApps();
            if (TextUtils.equals(stage.getStageCode(), "homeStage")) {
                if (apps != null && apps.size() > 0) {
                    for (App app : apps) {
                        if (app != null && !TextUtils.isEmpty(app.getAppId()) && widgetIds.contains(app.getAppId())) {
                            // remove(Object) drops only the first occurrence, so a widgetId listed
                            // twice needs two matches before it is gone.
                            widgetIds.remove(app.getAppId());
                            if (widgetIds.isEmpty()) {
                                LoggerFactory.getTraceLogger().debug("MarketStageUtil", "角标应用在我的应用里");
                                return stages;
                            }
                        }
                    }
                }
            } else if (TextUtils.equals(stage.getStageCode(), "recommend")) {
                //需要从推荐中过滤掉该应用
                if (apps != null && apps.size() > 0) {
                    // The iterator's remove is used so the recommend list can shrink while it is
                    // being walked.
                    for (Iterator<App> it = apps.iterator(); it.hasNext(); ) {
                        App app = it.next();
                        if (widgetIds.contains(app.getAppId())) {
                            it.remove();
                            cornerAppMap.put(app.getAppId(), app);
                        }
                    }
                }
            } else {
                if (apps != null && apps.size() > 0) {
                    for (App app : apps) {
                        if (widgetIds.contains(app.getAppId())) {
                            // If one appId appears in several stages, the App from the last stage
                            // visited is the one kept.
                            cornerAppMap.put(app.getAppId(), app);
                        }
                    }
                }
            }
        }
        if (widgetIds.isEmpty() || cornerAppMap.isEmpty()) {
            return stages;
        }
        // The result follows the widgetIds order, not stage order; in the example this gives
        // [B,C].
        List<App> cornerApps = new ArrayList<App>();
        for (String widgetId : widgetIds) {
            if (cornerAppMap.containsKey(widgetId)) {
                cornerApps.add(cornerAppMap.get(widgetId));
            }
        }
        Stage recommendStage = null;
        // Only the first "recommend" stage gets the apps; in the example its list becomes [B,C,X].
        for (Stage stage : stages) {
            if (TextUtils.equals(stage.getStageCode(), "recommend")) {
                recommendStage = stage;
                List<App> recommendApps = recommendStage.getApps();
                if (recommendApps != null) {
                    //把应用放到推荐的头部
                    cornerApps.addAll(recommendApps);
                }
                recommendStage.setApps(cornerApps);
                return stages;
            }
        }
        // Reaching here needs a non-empty cornerAppMap, which only a non-empty stages list can
        // fill, so inserting at index 1 has at least one element before it.
        if (recommendStage == null && !cornerApps.isEmpty()) {
            recommendStage = new Stage();
            recommendStage.setStageCode("recommend");
            // The display name comes from the "recommend" entry of the language map, using the
            // current Alipay locale.
            recommendStage.setStageName(StageLanguageHelper.stageNameMap.get("recommend").get(LocaleHelper.getInstance().getAlipayLocaleDes()));
            recommendStage.setParentStageCode("marketStage");
            recommendStage.setApps(cornerApps);
            //把推荐插到下标为1的位置
            stages.add(1, recommendStage);
        }
        return stages;
    }
}
