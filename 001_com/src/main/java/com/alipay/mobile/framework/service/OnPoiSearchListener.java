package com.alipay.mobile.framework.service;

import com.alipay.mobile.map.model.geocode.PoiItem;

import java.util.List;

/**
 * Hears one page of places found (null and page -1 when the search failed).
 */
public interface OnPoiSearchListener {

    void onPoiSearched(List<PoiItem> items, int pageNum, int pageSize);
}
