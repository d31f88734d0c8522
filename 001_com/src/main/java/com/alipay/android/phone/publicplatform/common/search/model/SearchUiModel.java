/*
 * Describes one search result row as a map of string display values, plus an id, a show type and
 * an order kept as a string. The map methods pass straight through to a private HashMap. So put
 * returns the value the key held before, and null keys and values are accepted.
 */
package com.alipay.android.phone.publicplatform.common.search.model;

import java.util.HashMap;
import java.util.Map;

public class SearchUiModel {
	private Map<String,String> values = new HashMap<String,String>();
	
	private String uniqueId;

	private String showType;
	
	private String order;
	
	public boolean containsKey(String key){
		return values.containsKey(key);
	}
	
	public String put(String key,String value){
		return values.put(key, value);
	}
	
	public String get(String key){
		return values.get(key);
	}
	
	public void putAll(Map<? extends String , ? extends String> m){
		 values.putAll(m);
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	
	
	
}
