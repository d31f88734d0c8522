// Stands in for the global search SDK (a bundle not in this source): the hits of one table.
package com.alipay.android.phone.globalsearch.api;

import java.util.List;

public class IndexResult {
    private final String tableName;
    private final List<String> rowIds;

    public IndexResult(String tableName, List<String> rowIds) {
        this.tableName = tableName;
        this.rowIds = rowIds;
    }

    public String getTableName() {
        return tableName;
    }

    public List<String> getRowIdList() {
        return rowIds;
    }
}
