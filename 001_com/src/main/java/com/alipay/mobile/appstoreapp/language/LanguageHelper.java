/*
 * Moves app name data from a bundled raw resource into the LanguageCache store, and from there
 * into memory. initLocalLanguage parses the raw file once, saves the apps as a JSON list and sets
 * the init flag so later calls return early. getLocalLanguage turns that JSON back into a map
 * keyed by app id, so it finds entries only after initialization has saved them.
 */
package com.alipay.mobile.appstoreapp.language;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.openplatform.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LanguageHelper {


	/**
	 * 获取本地下面的数据缓存
	 */
	public static ConcurrentHashMap<String, LanguageAppModle> getLocalLanguage() {
		long beginTime = System.currentTimeMillis();
		ConcurrentHashMap<String, LanguageAppModle> map = new ConcurrentHashMap<String, LanguageAppModle>();
		try {
			// A missing store or stored value leaves tools null, and a null list is skipped below,
			// giving an empty map.
			String tools = LanguageCache.getInstance().preferences == null ? null : 
				LanguageCache.getInstance().preferences.getString(LanguageCache.LANGUAGE_STAGE, null);
			List<LanguageAppModle> list = JSON.parseArray(tools,
					LanguageAppModle.class);
			if (null != list) {
				for (LanguageAppModle model : list) {
					// A later model with the same appId replaces the earlier one. A null appId
					// throws here and lands in the catch, keeping the entries put so far.
					map.put(model.appId, model);
				}
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("LanguageHelper", e.toString());
		}
		
		LoggerFactory.getTraceLogger().debug("LanguageHelper", "getLocalLanguage parese time:" + (System.currentTimeMillis()-beginTime));
		return map;
	}
	/**
	 * 首次启动加载本地打包的语言包
	 */
	public static void initLocalLanguage(){
		long beginTime = System.currentTimeMillis();
		//是否初始化了国际化语言包
		boolean isInit = LanguageCache.getInstance().preferences ==null?true: LanguageCache.getInstance().preferences.getBoolean(LanguageCache.LANGUAGE_INIT, false);
		if(isInit){
			return ;
		}
		Map<String, LanguageAppModle> map = new HashMap<String, LanguageAppModle>();
		try {
			InputStreamReader isr = new InputStreamReader(AlipayApplication.getInstance().getMicroApplicationContext().
					getApplicationContext().getResources().openRawResource(R.raw.language), "utf-8");
			BufferedReader br = new BufferedReader(isr);
			String line = "";
			while((line=br.readLine())!=null){
				// An empty line ends reading, so any lines after it are ignored.
				if(TextUtils.isEmpty(line)){
					break;
				}
				String[] result = line.split("\\|");
				// For example, "a|b|c|d" gives app a a nameMap entry from b to d; field c is not
				// used, and lines with another field count are skipped.
				if(result.length == 4){//只取名称，不取描述
					// Lines that share an app id add to one model, and a repeated second field
					// overwrites the earlier name.
					if(map.containsKey(result[0])){
						map.get(result[0]).nameMap.put(result[1], result[3]);
					}else{
						LanguageAppModle model = new LanguageAppModle();
						model.appId = result[0];
						Map<String, String> name = new HashMap<String, String>();
						name.put(result[1], result[3]);
						model.nameMap = name;
						map.put(result[0], model);
					}
				}
			}
			isr.close();
		} catch (Exception e) {
			LogCatLog.d("LanguageHelper", e.getMessage());
		}
		// Runs even after a read failure, so what was parsed before it is still saved and the flag
		// is still set.
		List<LanguageAppModle> list = new ArrayList<LanguageAppModle>(map.values());
		//保存缓存
		LanguageCache.getInstance().setLanguageStage(JSON.toJSONString(list));
		if(LanguageCache.getInstance().preferences!=null){
			LanguageCache.getInstance().preferences.putBoolean(LanguageCache.LANGUAGE_INIT, true);
			LanguageCache.getInstance().preferences.commit();
		}
		
		
		LoggerFactory.getTraceLogger().debug("LanguageHelper", "initLoacallanguage parese time:" + (System.currentTimeMillis()-beginTime));
	}
	
}
