// Stands in for the local search SDK (a bundle not in this source): a business's reader of its
// index hits and of its recent-search entries.
package com.alipay.android.phone.mobilesearch.biz;

import com.alipay.android.phone.globalsearch.api.GlobalSearchModel;
import com.alipay.android.phone.globalsearch.api.IndexResult;
import com.alipay.android.phone.globalsearch.api.RecentModel;

import java.util.List;

public interface IQueryListener {
    List<GlobalSearchModel> doQuery(List<IndexResult> indexResult, String query, int type, boolean hasMore);

    List<GlobalSearchModel> queryRecent(List<RecentModel> recents, String query, int type, long session);
}
