package com.alipay.android.phone.publicplatform.common.api;

import com.alipay.android.phone.publicplatform.common.search.model.SearchModel;

import java.util.List;

/**
 * 本地搜索操作接口
 */
public interface SearchDao {

    /**
     * Results are limited to one user; productPeroid selects which product's data is searched.
     */
    public List<SearchModel> searchFromLocal(String userId, int productPeroid, String keyWords);
}
