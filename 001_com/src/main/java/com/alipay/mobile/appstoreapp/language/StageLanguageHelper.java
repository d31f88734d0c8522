/*
 * Builds, at class load, a static table of display titles for eight stage codes in seven language
 * tags: en, ko, ja, ru, zh-Hans, zh-Hant and zh-HK. The outer key is the stage code and the inner
 * map goes from language tag to title, so a lookup is stageNameMap.get(code).get(language).
 * Nothing here falls back between languages: an unknown code yields a null inner map, and an
 * unknown tag yields a null title.
 */
package com.alipay.mobile.appstoreapp.language;

import java.util.HashMap;
import java.util.Map;

/**
 * stage 标签的国际化名称
 */
public class StageLanguageHelper {
	
	/**
	 * stage 标签数据 国际化配置
	 * key: stageCode ,  value: 配置语言信息  key： language，value： text；
	 */
	public static Map<String, Map<String, String>> stageNameMap = new HashMap<String, Map<String,String>>();
	
	static{
		// The first block creates the inner map for each of the eight codes, and the later blocks
		// add to those same maps.
		putStageName(stageNameMap, "homeStage", "en", "My Apps");
		putStageName(stageNameMap, "recommend", "en", "Recommend");
		putStageName(stageNameMap, "livingConvenience", "en", "Convenient Life");
		putStageName(stageNameMap, "capitalTransactions", "en", "Fund Transfer");
		putStageName(stageNameMap, "shoppingEntertainment", "en", "Shopping & Entertainment");
		putStageName(stageNameMap, "financialManagement", "en", "Wealth Management");
		putStageName(stageNameMap, "educationWelfare", "en", "Education Commonweal");
		putStageName(stageNameMap, "othersStage", "en", "Thrid-party services");
		
		// Korean titles go into the same eight inner maps, each gaining one new key.
		putStageName(stageNameMap, "homeStage", "ko", "나의 앱");
		putStageName(stageNameMap, "recommend", "ko", "당신을 위한 추천");
		putStageName(stageNameMap, "livingConvenience", "ko", "생활편리");
		putStageName(stageNameMap, "capitalTransactions", "ko", "자산왕래");
		putStageName(stageNameMap, "shoppingEntertainment", "ko", "쇼핑오락");
		putStageName(stageNameMap, "financialManagement", "ko", "자산관리");
		putStageName(stageNameMap, "educationWelfare", "ko", "교육봉사");
		putStageName(stageNameMap, "othersStage", "ko", "제 3쪽에서 서비스를 제공");
		
		// After this block, the inner map for each code holds three language tags.
		putStageName(stageNameMap, "homeStage", "ja", "私のアプリケーション");
		putStageName(stageNameMap, "recommend", "ja", "あなたに薦めます");
		putStageName(stageNameMap, "livingConvenience", "ja", "便利な生活");
		putStageName(stageNameMap, "capitalTransactions", "ja", "資金取引");
		putStageName(stageNameMap, "shoppingEntertainment", "ja", "ショッピングと娯楽");
		putStageName(stageNameMap, "financialManagement", "ja", "フォーチュン管理");
		putStageName(stageNameMap, "educationWelfare", "ja", "教育公益");
		putStageName(stageNameMap, "othersStage", "ja", "第三者サービス");
		
		// Russian titles, one per stage code, added as the fourth tag.
		putStageName(stageNameMap, "homeStage", "ru", "Мои приложения");
		putStageName(stageNameMap, "recommend", "ru", "Рекомендовано");
		putStageName(stageNameMap, "livingConvenience", "ru", "Удобства для жизнь");
		putStageName(stageNameMap, "capitalTransactions", "ru", "Финансовые операции");
		putStageName(stageNameMap, "shoppingEntertainment", "ru", "Покупки и развлечения");
		putStageName(stageNameMap, "financialManagement", "ru", "Управление средствами");
		putStageName(stageNameMap, "educationWelfare", "ru", "Образование и общественное благо");
		putStageName(stageNameMap, "othersStage", "ru", "Услуга предоставляется третьей стороной");
		
		// Simplified Chinese titles stored under the zh-Hans tag.
		putStageName(stageNameMap, "homeStage", "zh-Hans", "我的应用");
		putStageName(stageNameMap, "recommend", "zh-Hans", "为你推荐");
		putStageName(stageNameMap, "livingConvenience", "zh-Hans", "便民生活");
		putStageName(stageNameMap, "capitalTransactions", "zh-Hans", "资金往来");
		putStageName(stageNameMap, "shoppingEntertainment", "zh-Hans", "购物娱乐");
		putStageName(stageNameMap, "financialManagement", "zh-Hans", "财富管理");
		putStageName(stageNameMap, "educationWelfare", "zh-Hans", "教育公益");
		putStageName(stageNameMap, "othersStage", "zh-Hans", "第三方提供服务");
		
		// zh-Hant and zh-HK get identical traditional Chinese titles, stored under separate keys
		// so that either tag finds a title.
		putStageName(stageNameMap, "homeStage", "zh-Hant", "我的應用");
		putStageName(stageNameMap, "recommend", "zh-Hant", "為你推薦");
		putStageName(stageNameMap, "livingConvenience", "zh-Hant", "便民生活");
		putStageName(stageNameMap, "capitalTransactions", "zh-Hant", "資金往來");
		putStageName(stageNameMap, "shoppingEntertainment", "zh-Hant", "購物娛樂");
		putStageName(stageNameMap, "financialManagement", "zh-Hant", "財富管理");
		putStageName(stageNameMap, "educationWelfare", "zh-Hant", "教育公益");
		putStageName(stageNameMap, "othersStage", "zh-Hant", "第三方提供服務");
		
		// After this final block, every inner map holds seven entries, one for each language tag.
		putStageName(stageNameMap, "homeStage", "zh-HK", "我的應用");
		putStageName(stageNameMap, "recommend", "zh-HK", "為你推薦");
		putStageName(stageNameMap, "livingConvenience", "zh-HK", "便民生活");
		putStageName(stageNameMap, "capitalTransactions", "zh-HK", "資金往來");
		putStageName(stageNameMap, "shoppingEntertainment", "zh-HK", "購物娛樂");
		putStageName(stageNameMap, "financialManagement", "zh-HK", "財富管理");
		putStageName(stageNameMap, "educationWelfare", "zh-HK", "教育公益");
		putStageName(stageNameMap, "othersStage", "zh-HK", "第三方提供服務");
	}
	
	/**
	 * Adds one title and creates the inner map for a stage on first use; a repeated key and
	 * language pair overwrites the earlier title. The parameter shadows the static field, so the
	 * map that is passed in is the one changed.
	 */
	private static void putStageName(Map<String, Map<String, String>> stageNameMap, String key, String language, String name){
		if(stageNameMap.containsKey(key)){
			stageNameMap.get(key).put(language, name);
		}else{
			Map<String, String> map = new HashMap<String, String>();
			map.put(language, name);
			stageNameMap.put(key, map);
		}
	}
	
}
