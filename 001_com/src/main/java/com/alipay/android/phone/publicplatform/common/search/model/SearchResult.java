/*
 * Holds the outcome of a search: a success flag, a message and the rows to display. The row list
 * starts out empty rather than null, but the setter replaces it with whatever list is passed,
 * including null.
 */
package com.alipay.android.phone.publicplatform.common.search.model;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
	
	private boolean success;
	
	private String resultMsg;
	
	private List<SearchUiModel>  searchUiModel = new ArrayList<SearchUiModel>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public List<SearchUiModel> getSearchUiModel() {
		return searchUiModel;
	}

	public void setSearchUiModel(List<SearchUiModel> searchUiModel) {
		this.searchUiModel = searchUiModel;
	}
	

}
