/*
 * Converts app and stage data, fetched from the MPaaS config service or sent from web pages as
 * JSON, into the engine's AppEntity, StageViewEntity and AppStageInfo objects. The JSON entry
 * points rename iconUrl to icoUrl and map the JSON onto the PB model with fastjson. They then hand
 * off to the same PB converters, so both sources yield the same kind of object. Each converter
 * turns an empty locale into zh-Hans and returns null on null input; the JSON entry points also
 * return null on any exception. Stage config pairs are first collected into a map, and each
 * setting is parsed separately, so one bad value only skips that setting.
 */
package com.alipay.mobile.framework.service.ext.openplatform.apps;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.storage.encryption.TaobaoSecurityEncryptor;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.openplatform.app.AppStageInfo;
import com.alipay.mobile.framework.service.ext.openplatform.domain.AppEntity;
import com.alipay.mobile.framework.service.ext.openplatform.domain.StageViewEntity;
import com.alipay.mobileappconfig.biz.rpc.model.app.PBMap;
import com.alipay.mobileappconfig.core.model.v96.PBAppBaseInfo;
import com.alipay.mobileappconfig.core.model.v96.PBAppShowInfo;
import com.alipay.mobileappconfig.core.model.v96.PBChildStageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MPaas请求下来的数据对象转成Alipay引擎内部的对象
 */
public class OpenplatformConvertor {

	/**
	 * Web传来的应用信息转成 内部AppEntity对象
	 * @param appInfoJson web传过来的应用信息 json
	 * @return 转换后的AppEntity, 解析失败时为null
	 * @see com.alipay.mobile.framework.service.ext.openplatform.domain.AppEntity
	 */
    public static final AppEntity toAppEntityFromJson(JSONObject appInfoJson) {
        // Null or empty JSON returns null without logging; any later failure, including a missing
        // baseInfo object, is caught below and also yields null.
        if(appInfoJson == null || appInfoJson.isEmpty()){
            return null;
        }
        try {
            JSONObject baseInfoJson = appInfoJson.getJSONObject("baseInfo");
            // PBAppBaseInfo names the icon field icoUrl, so the web key is renamed before mapping;
            // otherwise the icon URL would not reach that field.
            if(baseInfoJson.containsKey("iconUrl")){
                String iconUrl = baseInfoJson.getString("iconUrl");
                baseInfoJson.remove("iconUrl");
                baseInfoJson.put("icoUrl", iconUrl);//兼容MPaaS
            }
            PBAppBaseInfo pbAppBaseInfo = JSONObject.toJavaObject(baseInfoJson, PBAppBaseInfo.class);
            // The locale is read from the top-level object, not from baseInfo; a missing locale
            // becomes zh-Hans in toAppEntity.
            return toAppEntity(pbAppBaseInfo, appInfoJson.getString("locale"));
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("OpenplatformConvertor", "web传来的json解析成AppEntity成败,e=" + e.getStackTrace().toString());
            return null;
        }
    }
	
	/**
	 * Mpaas数据对象转成 内部AppEntity对象
	 * @param pbAppBaseInfo mpaas获取到的应用基本信息
	 * @param localeStr 数据对应的地区string, 为空时使用zh-Hans
	 * @return 转换后的AppEntity, pbAppBaseInfo为null时为null
	 * @see com.alipay.mobile.framework.service.ext.openplatform.domain.AppEntity
	 */
	public static final AppEntity toAppEntity(PBAppBaseInfo pbAppBaseInfo, String localeStr){
		if (pbAppBaseInfo == null) {
			LoggerFactory.getTraceLogger().warn("OpenplatformConvertor", "pbAppBaseInfo is null");
			return null;
		}
		// Example: null or "" becomes zh-Hans, while "en" is kept as it is.
		if(TextUtils.isEmpty(localeStr)){
			localeStr = "zh-Hans";
		}
		AppEntity entity = new AppEntity();
		entity.setAppId(pbAppBaseInfo.appId);
		entity.setAlipayApp(pbAppBaseInfo.alipayApp);
		entity.setAutoAuthorize(pbAppBaseInfo.autoAuthorize);
		entity.setAutoStatus(pbAppBaseInfo.autoStatus);
		entity.setDesc(pbAppBaseInfo.desc);
		entity.setDisplay(pbAppBaseInfo.display);
		entity.setDownloadUrl(pbAppBaseInfo.pkgUrlNew);
		entity.setExtra(pbAppBaseInfo.extra);
		entity.setIconUrl(pbAppBaseInfo.icoUrl);
		// The enum fields pkgType, status, appSource and downloadScene are stored by their
		// constant names, and pkgSize is narrowed to int; these lines are outside the try below,
		// so an exception here leaves the method, and toAppEntityFromJson turns it into null.
		entity.setInstallerType(pbAppBaseInfo.pkgType.name());
		entity.setMd5(pbAppBaseInfo.md5);
		entity.setName(pbAppBaseInfo.name);
		entity.setNeedAuthorize(pbAppBaseInfo.needAuthorize);
		entity.setPackageName(pbAppBaseInfo.thirdPkgName);
		entity.setPageUrl(pbAppBaseInfo.pageUrl);// web地址
		entity.setRecommend(pbAppBaseInfo.recommand);
		entity.setSchemeUri(pbAppBaseInfo.schemaUri);
		entity.setSize(pbAppBaseInfo.pkgSize.intValue());
		entity.setSlogan(pbAppBaseInfo.slogan);
		entity.setStatus(pbAppBaseInfo.status.name());
		entity.setVersion(pbAppBaseInfo.version);
		entity.setIncrementPkgUrl(pbAppBaseInfo.incrementPkgUrl);//增量更新url
		entity.setH5AppCdnBaseUrl(pbAppBaseInfo.h5AppCdnBaseUrl);//h5资源Cdn地址
		entity.setAppSource(pbAppBaseInfo.appSource.name());//应用来源
		entity.setLanguage(localeStr);//应用语言
		entity.setDownloadScene(pbAppBaseInfo.downloadScene.name());
		// Only tinyApp and updateFrequency are guarded: if setting them throws, the app id is
		// logged and the entity is still returned without them.
		try {
			entity.setTinyApp(pbAppBaseInfo.tinyApp);
			entity.setUpdateFrequency(pbAppBaseInfo.updateFrequency); 
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("OpenplatformConvertor", "pbAppBaseInfo.appId =" + pbAppBaseInfo.appId);
		}

		// The refresh time is the moment of conversion, in epoch milliseconds.
		entity.setLastRefreshTime(System.currentTimeMillis());
		return entity;
	}


    /**
     * stageInfo转会内部StageViewEntity对象
     * @param mUserId 用户唯一ID
     * @param parentStageCode StageInfo的父stageCode
     * @param localStr 数据对应的地区string, 为空时使用zh-Hans
     * @param stageInfo mpaas获取的stage 信息
     * @return 转换后的StageViewEntity, stageInfo为null时为null
     * @see StageViewEntity
     */
	public static final StageViewEntity toStageViewEntity(String mUserId, String parentStageCode, String localStr, PBChildStageInfo stageInfo) {
		// Null stageInfo returns null; an empty locale becomes zh-Hans, as in toAppEntity.
		if(stageInfo == null){
			return null;
		}
		if(TextUtils.isEmpty(localStr)){
			localStr = "zh-Hans";
		}
        StageViewEntity stageViewEntity = new StageViewEntity();
        stageViewEntity.setUserId(mUserId); // 用户唯一ID
        stageViewEntity.setSecondStageCode(stageInfo.stageCode);
        stageViewEntity.setSecondStageName(stageInfo.stageName);
        stageViewEntity.setParentStageCode(parentStageCode);
        // The app id list is stored as a JSON array string; a null list is stored as "[]", so the
        // stored value is not null.
        if(stageInfo.appIds == null){
            List<String> appList = new ArrayList<String>();
            stageViewEntity.setAppList(JSONArray.toJSONString(appList));
        }else{
            stageViewEntity.setAppList(JSONArray.toJSONString(stageInfo.appIds));
        }
        // A degraded rule only turns ignoreOrder on; otherwise the entity's default is left as it
        // is.
        if(stageInfo.isRuleDegrade){
            stageViewEntity.setIgnoreOrder(true);
        }
        stageViewEntity.setDataVersion(stageInfo.dataversion);
        stageViewEntity.setLanguage(localStr);
        stageViewEntity.setLastRefreshTime(System.currentTimeMillis());
        // toConfigMap returns an empty map for a missing config list, so the containsKey checks
        // below need no null check.
        Map<String,String> configMap = toConfigMap(stageInfo.configMap);
		// Each setting is parsed in its own try, so a value such as "abc" is logged and skipped
		// while the other settings still apply; "30" becomes 30. reportSec and refreshSec are
		// parsed as long, the two limits and the rank as int.
		if(configMap.containsKey("reportSec")){
	    	try {
	    		String reportSecStr = configMap.get("reportSec");
				long reportInterval = Long.parseLong(reportSecStr);
				stageViewEntity.setReportInterval(reportInterval);
	    	}catch (Exception e){
	    		LoggerFactory.getTraceLogger().error("OpenplatformConvertor", "reportSec-parseLong Exception: " + e.toString());
	    	}
	    }
		if(configMap.containsKey("refreshSec")){
	    	try {
	    		String fetchSecStr = configMap.get("refreshSec");
				long fetchInterval = Long.parseLong(fetchSecStr);
				stageViewEntity.setRefreshInterval(fetchInterval);
	    	}catch (Exception e){
	    		LoggerFactory.getTraceLogger().error("OpenplatformConvertor", "refreshSec-parseLong Exception: " + e.toString());
	    	}
	    }
        if(configMap.containsKey("appNumLimit")){
            try {
                String appNumLimitStr = configMap.get("appNumLimit");
                int maxAppNum = Integer.parseInt(appNumLimitStr);
                stageViewEntity.setMaxAppNum(maxAppNum);
            }catch (Exception e){
                LoggerFactory.getTraceLogger().error("OpenplatformConvertor", "appNumLimit-parseInt Exception: " + e.toString());
            }
        }
        if(configMap.containsKey("appShowLimit")){
            try {
                String appShowLimitStr = configMap.get("appShowLimit");
                int maxShowAppNum = Integer.parseInt(appShowLimitStr);
                stageViewEntity.setMaxShowAppNum(maxShowAppNum);
            }catch (Exception e){
                LoggerFactory.getTraceLogger().error("OpenplatformConvertor", "appShowLimit-parseInt Exception: " + e.toString());
            }
        }
        // A missing stageRank gives rank 99, but an unparsable one leaves the entity's default
        // rank unchanged.
        if(configMap.containsKey("stageRank")){
            try {
                String rankStr = configMap.get("stageRank");
                int stageRank = Integer.parseInt(rankStr);
                stageViewEntity.setStageRank(stageRank);
            }catch (Exception e){
                LoggerFactory.getTraceLogger().error("OpenplatformConvertor", "stageRank Exception: " + e.toString());
            }
        }else{
            stageViewEntity.setStageRank(99);
        }

        // Only the exact lowercase string "true" sets needHide; "TRUE", "1" or any other value
        // leaves it unchanged.
        if(configMap.containsKey("needHide")){
            try {
                String rankStr = configMap.get("needHide");
                if(TextUtils.equals(rankStr,"true")){
                    stageViewEntity.setNeedHide(true);
                }
            }catch (Exception e){
                LoggerFactory.getTraceLogger().error("OpenplatformConvertor", "needHide Exception: " + e.toString());
            }
        }

        try {
			// Shades are stored as a JSON array string only when present; a null or empty list
			// leaves the field unset.
			if(stageInfo.shades != null && !stageInfo.shades.isEmpty()){
				stageViewEntity.setShades(JSONArray.toJSONString(stageInfo.shades));
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("OpenplatformConvertor", "shades Exception: " + e.toString());
		}

       
        return stageViewEntity;
    }

	/**
	 * Encrypts a string with the security component's dynamic encryption, using the application
	 * context; empty input and any encryption failure both give an empty string.
	 */
	private static final String encryptForSercurity(String msg) {
		if (TextUtils.isEmpty(msg)) return "";
		try {
			return TaobaoSecurityEncryptor.dynamicEncrypt(AlipayApplication.getInstance().getApplicationContext(), msg);
		} catch (Exception e) {
					LoggerFactory.getTraceLogger().error("OpenplatformConvertor", "for sercurity Encrypt error, " + e.toString());
		}
		return "";
	}
	
	public static final List<AppStageInfo> toAppStageInfoList(List<PBAppShowInfo> pbShowInfos, String localeStr){
		// Null or empty input returns null rather than an empty list, so callers must check for
		// null.
		if(pbShowInfos == null || pbShowInfos.size() == 0){
			LoggerFactory.getTraceLogger().warn("OpenplatformConvertor", "pbShowInfos is null");
			return null;
		}
		if(TextUtils.isEmpty(localeStr)){
			localeStr = "zh-Hans";
		}
		List<AppStageInfo> appStageInfos = new ArrayList<AppStageInfo>();
		// One AppStageInfo is built per show info, in the same order, and every entry gets the
		// same locale.
		for(PBAppShowInfo pbShowInfo : pbShowInfos){
			AppStageInfo entity = new AppStageInfo();
			entity.appId = pbShowInfo.appId;
			entity.bundleExtra = pbShowInfo.bundleExtra;
			entity.desc = pbShowInfo.desc;
			entity.display = pbShowInfo.display;
			entity.moveable = pbShowInfo.movable;
			entity.iconUrl = pbShowInfo.icoUrl;
			entity.name = pbShowInfo.name;
			entity.slogan = pbShowInfo.slogan;
            // Only stageExtProp is encrypted; the other fields are copied as they are, and an
            // empty stageExtProp becomes an empty string.
            entity.stageExtProp = encryptForSercurity(pbShowInfo.stageExtProp);//做加密保护
            entity.stageSchemaUri = pbShowInfo.stageSchemaUri;
            entity.language = localeStr;
			
			appStageInfos.add(entity);
		}
		return appStageInfos;
	}
    
    /**
     * Collects the pairs into a HashMap and skips any pair whose key or value is null or empty;
     * for a duplicate key the last pair wins, and null or empty input gives an empty map.
     */
    private static Map<String,String> toConfigMap(List<PBMap> configList){
        Map<String,String> configMap = new HashMap<String,String>();
        if(configList != null && !configList.isEmpty()){
            for(PBMap map : configList){
                if(!TextUtils.isEmpty(map.key) && !TextUtils.isEmpty(map.value)){
                    configMap.put(map.key, map.value);
                }
            }
        }
        return configMap;
    }

    /**
     * Web传来的应用展示信息转成 内部AppStageInfo对象
     * @param showInfoInfoJson Web传来的应用展示信息 json
     * @return 转换后的AppStageInfo, 解析失败时为null
     * @see com.alipay.mobile.framework.service.ext.openplatform.app.AppStageInfo
     */
	public static final AppStageInfo toAppStageInfoFromJson(JSONObject showInfoInfoJson) {
        if(showInfoInfoJson == null || showInfoInfoJson.isEmpty()){
            return null;
        }
        try {
            JSONObject jsonShowInfo = showInfoInfoJson.getJSONObject("showInfo");
            // Same icon key rename as in toAppEntityFromJson, applied to the showInfo object.
            if(jsonShowInfo.containsKey("iconUrl")){
                String iconUrl = jsonShowInfo.getString("iconUrl");
                jsonShowInfo.remove("iconUrl");
                jsonShowInfo.put("icoUrl", iconUrl);//兼容MPaaS
            }
            PBAppShowInfo pbShowInfo = JSONObject.toJavaObject(jsonShowInfo, PBAppShowInfo.class);
            List<PBAppShowInfo> pbShowInfos = new ArrayList<PBAppShowInfo>();
            pbShowInfos.add(pbShowInfo);
            // Reuses the list converter on a one-element list and takes its only entry, so
            // encryption and locale defaults match the MPaaS path.
            return toAppStageInfoList(pbShowInfos, showInfoInfoJson.getString("locale")).get(0);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("OpenplatformConvertor", "web传来的json解析成AppStageInfo成败,e=" + e.getStackTrace().toString());
            return null;
        }
	}
}
