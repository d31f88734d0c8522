/*
 * Record of one app id with name and description string maps, both created empty on construction.
 */
package com.alipay.mobile.appstoreapp.language;

import java.util.HashMap;
import java.util.Map;

public class LanguageAppModle {
	public LanguageAppModle(){
		nameMap = new HashMap<String, String>();
		descMap = new HashMap<String, String>();
	}
	
	public String appId;
	public Map<String, String> nameMap;//国际化的名字，多语言
	public Map<String, String> descMap;//描述
}
