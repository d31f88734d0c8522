// Stands in for the global search SDK (a bundle not in this source): searches the tables a
// business gave the local search service.
package com.alipay.android.phone.globalsearch.api;

import android.os.Bundle;

import com.alipay.android.phone.mobilesearch.LocalSearchService;
import com.alipay.android.phone.mobilesearch.model.SqliteDbModel;
import com.alipay.android.phone.mobilesearch.model.SqliteTableModel;
import com.alipay.mobile.framework.service.ext.ExternalService;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchService extends ExternalService {

    /** One result per table of bizType that has hits for key in its database. */
    public List<IndexResult> doSearch(String bizType, String key, int start, int num) {
        LocalSearchService local = getMicroApplicationContext().getExtServiceByInterface(LocalSearchService.class.getName());
        List<IndexResult> results = new ArrayList<IndexResult>();
        List<SqliteTableModel> tables = local == null ? null : local.getTableList(bizType);
        if (tables == null) {
            return results;
        }
        for (SqliteTableModel table : tables) {
            for (SqliteDbModel db : local.getDbList()) {
                List<String> ids = table.search(db, key, start, num);
                if (!ids.isEmpty()) {
                    results.add(new IndexResult(table.getTableName(), ids));
                    break;
                }
            }
        }
        return results;
    }

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    protected void onDestroy(Bundle params) {
    }
}
