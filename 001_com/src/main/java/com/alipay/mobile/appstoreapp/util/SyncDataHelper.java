/*
 * Parses JSON sync payloads into stage codes, app ID lists, stage view entities, app entities and
 * per-stage display info, merging each result into a collection the caller passes in where there
 * is one. Every method catches its own exceptions, logs them under one tag and returns whatever
 * state it reached, so a parse failure never reaches the caller as an exception. Passed lists,
 * maps and sets are changed in place and the same object is returned. A map or set entry is added
 * only after all its required keys were read, but loops over arrays keep the items added before a
 * failure. The stage-code and app-ID methods ignore a payload whose endTime is already past.
 */
package com.alipay.mobile.appstoreapp.util;

import android.text.TextUtils;

import com.alipay.mobile.appstoreapp.manager.ConfigServiceUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ext.openplatform.app.AppStageInfo;
import com.alipay.mobile.framework.service.ext.openplatform.domain.AppEntity;
import com.alipay.mobile.framework.service.ext.openplatform.domain.StageViewEntity;
import com.alipay.mobileappconfig.core.model.v96.PBStageCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless static helpers whose only field is the log tag; the methods do no locking, so callers
 * that share a passed collection across threads must coordinate access themselves.
 */
public class SyncDataHelper {

    /**
     * Tag for every debug and error trace line written here.
     */
    private static final String STAGE_TAG = "SyncDataHelper";

    /**
     * 转换服务端下发的指定状态码的二楼状态码
     */
    public static List<PBStageCode> convertPbStageCodes(String stageJson) {
        // A fresh list is built on each call, so the result is never null; on an exception the
        // entries gathered so far are returned, possibly none.
        List<PBStageCode> stageCodes = new ArrayList<>();
        try {
            LoggerFactory.getTraceLogger().debug(STAGE_TAG, "convertPbStageCodes start ,sycn typeNOTIFY_RPC_STAGE_SYNC stageJson:"+stageJson);
            JSONObject json = new JSONObject(stageJson);
            //二楼状态码过期时间
            long endTime = ConfigServiceUtil.parseTime(json.getString("endTime"));
            long currentTime = ConfigServiceUtil.getCurrentTime();
            // A -1 from either time call skips the payload, and so does an expired one. With
            // endTime 1000 and currentTime 999 the codes are read; with currentTime 1001 an empty
            // list comes back. The test is inclusive, so an endTime equal to now still counts.
            if(endTime != -1 && currentTime!=-1 && (endTime >=currentTime)) {
                // The value is fetched with getString and parsed again, so stageCodes may arrive
                // as a JSON string that holds an array; childStages and configMap below are read
                // the same way.
                JSONArray array = new JSONArray(json.getString("stageCodes"));
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String parentStage = object.getString("parentStage");
                        // An empty parentStage drops only that entry, without a log, and later
                        // entries are still read; a missing parentStage key instead throws and
                        // ends the loop.
                        if(TextUtils.isEmpty(parentStage)) continue;
                        PBStageCode pbStageCode = new PBStageCode();
                        pbStageCode.parentStage = parentStage;
                        List<String> childStages = new ArrayList<>();
                        // Without childStages the code still gets an empty, non-null child list.
                        if(object.has("childStages")) {
                            JSONArray childStagesArray = new JSONArray(object.getString("childStages"));
                            if(childStagesArray.length() > 0) {
                                for(int j=0;j<childStagesArray.length();j++) {
                                    // Empty child strings are skipped; duplicates are kept in
                                    // arrival order.
                                    if(TextUtils.isEmpty(childStagesArray.getString(j))) continue;
                                    childStages.add(childStagesArray.getString(j));
                                }
                            }
                        }
                        pbStageCode.childStages = childStages;
                        stageCodes.add(pbStageCode);
                    }
                }
            }

            return stageCodes;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(STAGE_TAG, "convertPbStageCodes error ");
            return stageCodes;
        }

    }

    /**
     * 转换服务端下发的指定状态码的指定appid
     */
    public static List<String> convertAppIds(String appJson, List<String> allAppIds) {
        // appIds aliases allAppIds, so the caller's list grows in place and is the object
        // returned.
        List<String> appIds = allAppIds;
        try {
            LoggerFactory.getTraceLogger().debug(STAGE_TAG, "convertAppIds start ,sycn typeNOTIFY_RPC_APP_SYNC appJson:"+appJson);
            JSONObject json = new JSONObject(appJson);
            long endTime = ConfigServiceUtil.parseTime(json.getString("endTime"));
            long currentTime = ConfigServiceUtil.getCurrentTime();
            // Uses the same expiry gate as convertPbStageCodes; an expired or unusable time
            // returns the caller's list untouched.
            if(endTime != -1 && currentTime!=-1 && (endTime >=currentTime)) {
                JSONArray array = new JSONArray(json.getString("appIds"));
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // The contains check adds an ID that is already present, or sent twice,
                        // only once. Each check scans the whole list, so the cost grows with list
                        // length times array length.
                        if(appIds.contains(array.getString(i))) continue;
                        appIds.add(array.getString(i));
                    }
                }
            }
            return appIds;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(STAGE_TAG, "convertAppIds error ");
            // If a failure happens part-way through the array, the IDs added before it stay in the
            // list.
            return appIds;
        }

    }

    /**
     * stageViewData
     */
    public static Map<String, StageViewEntity> convertStageViewEntity(String userId,String stageViewJson,Map<String, StageViewEntity> stageViewEntityMap){
        // One payload yields one entity, stored under its childStage and replacing any entity
        // already held for that key. A missing required top-level key or configMap leaves the map
        // unchanged.
        try {
            LoggerFactory.getTraceLogger().debug(STAGE_TAG, "convertStageViewEntity start ,sycn type:STAGE_CONFIG_SYNC, stageViewJson:"+stageViewJson);
            JSONObject json = new JSONObject(stageViewJson);
            //二楼状态码下面的实体信息
            StageViewEntity stageViewEntity = new StageViewEntity();
            stageViewEntity.setUserId(userId);
            stageViewEntity.setSecondStageCode(json.getString("childStage"));
            stageViewEntity.setParentStageCode(json.getString("parentStage"));
            stageViewEntity.setSecondStageName(json.getString("childStageName"));
            stageViewEntity.setLanguage(json.getString("locale"));
            //二楼状态码下面的配置信息
            JSONObject dataJson =  new JSONObject(json.getString("configMap"));
            //上报周期
            if(dataJson.has("reportSec")) {
                try {
                    stageViewEntity.setReportInterval(Long.parseLong(dataJson.getString("reportSec")));
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(STAGE_TAG, "configMap reportSec error ");
                }
            }
            //推荐刷新
            if(dataJson.has("refreshSec")) {
                try {
                    stageViewEntity.setRefreshInterval(Long.parseLong(dataJson.getString("refreshSec")));
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(STAGE_TAG, "configMap refreshSec error ");
                }
            }
            //数量限制
            if(dataJson.has("appNumLimit")) {
                try {
                    stageViewEntity.setMaxAppNum(Integer.parseInt(dataJson.getString("appNumLimit")));
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(STAGE_TAG, "configMap appNumLimit error ");
                }
            }
            //最大显示的数目
            if(dataJson.has("appShowLimit")) {
                try {
                    stageViewEntity.setMaxShowAppNum(Integer.parseInt(dataJson.getString("appShowLimit")));
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(STAGE_TAG, "configMap appShowLimit error ");
                }
            }
            //组建排序
            if(!dataJson.has("stageRank")) {
                stageViewEntity.setStageRank(99);
            }else {
                try {
                    stageViewEntity.setStageRank(Integer.parseInt(dataJson.getString("stageRank")));
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(STAGE_TAG, "configMap stageRank error ");
                }
            }
            //是否隐藏
            if(dataJson.has("needHide")) {
                try {
                    // Only the exact string "true" sets the flag. "false", "TRUE" or anything else
                    // leaves the entity default, because false is never set explicitly.
                    if(TextUtils.equals(dataJson.getString("needHide"), "true")){
                        stageViewEntity.setNeedHide(true);
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(STAGE_TAG, "needHide Exception: "+e.toString());
                }

            }
            //应用信息
            if(json.has("appIds")) {
                stageViewEntity.setAppList(json.getString("appIds"));
            } else {
                stageViewEntity.setIgnoreOrder(true);
            }
            stageViewEntityMap.put(json.getString("childStage"), stageViewEntity);
            LoggerFactory.getTraceLogger().debug(STAGE_TAG, "convertStageViewEntity end " );
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(STAGE_TAG, "convertStageViewEntity error ");
        }
        // The same map comes back on success and failure alike.
        return stageViewEntityMap;
    }

    /**
     * Builds one AppEntity from a payload's baseInfo object and puts it into oldAppMap under its
     * appId. locale, isGray and most baseInfo keys are required: if one is missing, or a flag
     * cannot be read as a boolean, the whole entity is dropped and the map is unchanged. Only
     * downloadScene, schemaUri, tinyApp and updateFrequency may be absent.
     */
    public static Map<String, AppEntity> convertAppMap(String appBaseJson, Map<String, AppEntity> oldAppMap){
        try {
            LoggerFactory.getTraceLogger().debug(STAGE_TAG, "convertAppMap sycn type:APP_INFO_SYNC,appBaseJson:"+appBaseJson );
            JSONObject json = new JSONObject(appBaseJson);
            String locale = json.getString("locale");
            boolean isGray = json.getBoolean("isGray");

            JSONObject baseJson = new JSONObject(json.getString("baseInfo"));
            //应用基本信息
            AppEntity appEntity = new AppEntity();
            appEntity.setAppId(baseJson.getString("appId"));
            appEntity.setAlipayApp(baseJson.getBoolean("alipayApp"));
            appEntity.setAppSource(baseJson.getString("appSource"));
            appEntity.setAutoAuthorize(baseJson.getBoolean("autoAuthorize"));
            appEntity.setAutoStatus(baseJson.getBoolean("autoStatus"));
            appEntity.setDesc(baseJson.getString("desc"));
            appEntity.setDisplay(baseJson.getBoolean("display"));
            appEntity.setDownloadUrl(baseJson.getString("pkgUrlNew"));
            appEntity.setExtra(baseJson.getString("extra"));
            appEntity.setH5AppCdnBaseUrl(baseJson.getString("h5AppCdnBaseUrl"));
            appEntity.setIconUrl(baseJson.getString("icoUrl"));
            // The increment package URL is always empty, whatever the payload holds.
            appEntity.setIncrementPkgUrl("");
            appEntity.setInstallerType(baseJson.getString("pkgType"));
            appEntity.setMd5(baseJson.getString("md5"));
            appEntity.setName(baseJson.getString("name"));
            appEntity.setNeedAuthorize(baseJson.getBoolean("needAuthorize"));
            appEntity.setPackageName(baseJson.getString("thirdPkgName"));
            appEntity.setPageUrl(baseJson.getString("pageUrl"));
            try{
                appEntity.setDownloadScene(baseJson.getString("downloadScene"));
            }catch (Exception e){
                LoggerFactory.getTraceLogger().error(STAGE_TAG, "downloadScene error");
            }

            // A missing schemaUri is stored as an empty string, unlike downloadScene, tinyApp and
            // updateFrequency, whose setters are simply skipped.
            try{
                appEntity.setSchemeUri(baseJson.getString("schemaUri"));
            }catch (Exception e){
                appEntity.setSchemeUri("");
                LoggerFactory.getTraceLogger().error(STAGE_TAG, "schemaUri error");
            }

            appEntity.setStatus(baseJson.getString("status"));
            appEntity.setVersion(baseJson.getString("version"));
            appEntity.setLanguage(locale);
            appEntity.setGray(isGray);
            try{
                appEntity.setTinyApp(baseJson.getBoolean("tinyApp"));
            }catch (Exception e){
                LoggerFactory.getTraceLogger().error(STAGE_TAG, "tinyApp error");
            }
            try{
                appEntity.setUpdateFrequency(baseJson.getInt("updateFrequency"));
            }catch (Exception e){
                LoggerFactory.getTraceLogger().error(STAGE_TAG, "updateFrequency error");
            }
            // Because the key is appId alone, a later sync for the same app replaces the earlier
            // entity, even when its locale differs.
            oldAppMap.put(baseJson.getString("appId"), appEntity);
            LoggerFactory.getTraceLogger().debug(STAGE_TAG, "convertAppMap appid:"+baseJson.getString("appId"));
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(STAGE_TAG, "convertAppMap error "+e.toString());
        }
        return  oldAppMap;
    }

    /**
     * Adds the payload's parentStage to the caller's set; a code the set already holds is not
     * added twice, and an empty or missing value adds nothing.
     */
    public static Set<String> convertParentStage(String stageViewJson, Set<String> oldParentStageCodes) {
        String parentStageCode = null;
        try {
            JSONObject json = new JSONObject(stageViewJson);
            //二楼状态码下面的实体信息
            parentStageCode = json.getString("parentStage");
            if(!TextUtils.isEmpty(parentStageCode)) {
                oldParentStageCodes.add(parentStageCode);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(STAGE_TAG, "convertParentStage error ");
        }
        return oldParentStageCodes;
    }

    /**
     * Reads hashSeconds and returns 0 when the JSON cannot be parsed or the key is absent or not
     * numeric, so a real 0 cannot be told apart from a failure.
     */
    public static int getHashTime(String stageMapHash) {
        int hashTime = 0;
        try {
            JSONObject json = new JSONObject(stageMapHash);
            hashTime = json.getInt("hashSeconds");
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(STAGE_TAG, "getHashTime error ");
        }
        return hashTime;
    }

    /**
     * Uses the same mapping as convertAppMap, but the gray flag is forced to true and the
     * top-level isGray key is never read, so a payload without it succeeds here yet would fail in
     * convertAppMap.
     */
    public static Map<String, AppEntity> convertAppMapAllGray(String appBaseJson, Map<String, AppEntity> oldAppMap) {
        try {
            LoggerFactory.getTraceLogger().debug(STAGE_TAG, "convertAppMap sycn type:APP_INFO_SYNC,appBaseJson:"+appBaseJson );
            JSONObject json = new JSONObject(appBaseJson);
            String locale = json.getString("locale");
            JSONObject baseJson = new JSONObject(json.getString("baseInfo"));
            //应用基本信息
            AppEntity appEntity = new AppEntity();
            appEntity.setAppId(baseJson.getString("appId"));
            appEntity.setAlipayApp(baseJson.getBoolean("alipayApp"));
            appEntity.setAppSource(baseJson.getString("appSource"));
            appEntity.setAutoAuthorize(baseJson.getBoolean("autoAuthorize"));
            appEntity.setAutoStatus(baseJson.getBoolean("autoStatus"));
            appEntity.setDesc(baseJson.getString("desc"));
            appEntity.setDisplay(baseJson.getBoolean("display"));
            appEntity.setDownloadUrl(baseJson.getString("pkgUrlNew"));
            appEntity.setExtra(baseJson.getString("extra"));
            appEntity.setH5AppCdnBaseUrl(baseJson.getString("h5AppCdnBaseUrl"));
            appEntity.setIconUrl(baseJson.getString("icoUrl"));
            appEntity.setIncrementPkgUrl("");
            appEntity.setInstallerType(baseJson.getString("pkgType"));
            appEntity.setMd5(baseJson.getString("md5"));
            appEntity.setName(baseJson.getString("name"));
            appEntity.setNeedAuthorize(baseJson.getBoolean("needAuthorize"));
            appEntity.setPackageName(baseJson.getString("thirdPkgName"));
            appEntity.setPageUrl(baseJson.getString("pageUrl"));
            try{
                appEntity.setDownloadScene(baseJson.getString("downloadScene"));
            }catch (Exception e){
                LoggerFactory.getTraceLogger().error(STAGE_TAG, "downloadScene error");
            }

            try{
                appEntity.setSchemeUri(baseJson.getString("schemaUri"));
            }catch (Exception e){
                appEntity.setSchemeUri("");
                LoggerFactory.getTraceLogger().error(STAGE_TAG, "schemaUri error");
            }

            appEntity.setStatus(baseJson.getString("status"));
            appEntity.setVersion(baseJson.getString("version"));
            appEntity.setLanguage(locale);
            appEntity.setGray(true);
            try{
                appEntity.setTinyApp(baseJson.getBoolean("tinyApp"));
            }catch (Exception e){
                LoggerFactory.getTraceLogger().error(STAGE_TAG, "tinyApp error");
            }
            try{
                appEntity.setUpdateFrequency(baseJson.getInt("updateFrequency"));
            }catch (Exception e){
                LoggerFactory.getTraceLogger().error(STAGE_TAG, "updateFrequency error");
            }
            // For an appId held in the same map as convertAppMap uses, whichever of the two
            // methods runs last decides the stored entity and its gray flag.
            oldAppMap.put(baseJson.getString("appId"), appEntity);
            LoggerFactory.getTraceLogger().debug(STAGE_TAG, "convertAppMap appid:"+baseJson.getString("appId"));
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(STAGE_TAG, "convertAppMap error "+e.toString());
        }
        return  oldAppMap;
    }

    /**
     * Builds an AppStageInfo from showInfo and files it in a two-level map from parentStage to
     * appId to info. locale, parentStage, isGray and every showInfo key read here are required; a
     * missing one leaves the map as it was.
     */
    public static Map<String, Map<String, AppStageInfo>> convertAppShow(String appShowJson, Map<String, Map<String, AppStageInfo>> oldShowMap) {
        try {
            LoggerFactory.getTraceLogger().debug(STAGE_TAG, "convertAppShow sycn type:APP_INFO_SYNC,appShowJson:"+appShowJson );
            JSONObject json = new JSONObject(appShowJson);
            String locale = json.getString("locale");
            String parentStage = json.getString("parentStage");
            boolean isGray = json.getBoolean("isGray");
            JSONObject showJson = new JSONObject(json.getString("showInfo"));

            AppStageInfo appStageInfo = new AppStageInfo();
            appStageInfo.appId = showJson.getString("appId");
            appStageInfo.bundleExtra = showJson.getString("bundleExtra");
            appStageInfo.desc = showJson.getString("desc");
            appStageInfo.display = showJson.getBoolean("display");
            appStageInfo.iconUrl = showJson.getString("icoUrl");
            appStageInfo.moveable = showJson.getBoolean("movable");
            appStageInfo.name = showJson.getString("name");
            appStageInfo.slogan = showJson.getString("slogan");
            appStageInfo.stageExtProp = showJson.getString("stageExtProp");
            appStageInfo.stageSchemaUri = showJson.getString("stageSchemaUri");
            appStageInfo.language = locale;
            appStageInfo.isGray = isGray;
            Map<String, AppStageInfo> stageShows = new HashMap<>();
            // A new inner map is created only for an unseen parentStage; otherwise the existing
            // one is updated in place. With {"S1": {"a": x}}, a payload for S1 and app b gives
            // {"S1": {"a": x, "b": y}}, and a later payload for S1 and app a replaces x.
            if(oldShowMap.containsKey(parentStage)) {
                stageShows = oldShowMap.get(parentStage);
            }
            stageShows.put(appStageInfo.appId, appStageInfo);
            // This put matters only for a newly created inner map; for an existing stage it stores
            // the same object again.
            oldShowMap.put(parentStage, stageShows);

            LoggerFactory.getTraceLogger().debug(STAGE_TAG, "convertAppMap appid:"+appStageInfo.appId);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(STAGE_TAG, "convertAppShow error ");
        }
        return  oldShowMap;
    }

}
