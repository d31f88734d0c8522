// Stands in for the local search SDK (a bundle not in this source): the businesses' tables to
// search, the databases they live in, and the highlighting of matches.
package com.alipay.android.phone.mobilesearch;

import android.os.Bundle;

import com.alipay.android.phone.mobilesearch.model.SqliteDbModel;
import com.alipay.android.phone.mobilesearch.model.SqliteTableModel;
import com.alipay.mobile.framework.service.ext.ExternalService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalSearchService extends ExternalService {
    private final Map<String, List<SqliteTableModel>> tables = new HashMap<String, List<SqliteTableModel>>();
    private final Map<String, SqliteDbModel> dbs = new HashMap<String, SqliteDbModel>();

    /** A database the indexed tables live in; a newer model of the same file replaces the older. */
    public synchronized void init(SqliteDbModel db) {
        dbs.put(db.name, db);
    }

    public synchronized void addTableIndex(String bizType, SqliteTableModel table) {
        List<SqliteTableModel> list = tables.get(bizType);
        if (list == null) {
            list = new ArrayList<SqliteTableModel>();
            tables.put(bizType, list);
        }
        list.add(table);
    }

    public synchronized List<SqliteTableModel> getTableList(String bizType) {
        List<SqliteTableModel> list = tables.get(bizType);
        return list == null ? null : new ArrayList<SqliteTableModel>(list);
    }

    public synchronized List<SqliteDbModel> getDbList() {
        return new ArrayList<SqliteDbModel>(dbs.values());
    }

    /** text cut to length, each occurrence of query in it wrapped in a font tag of color. */
    public String highlightAbstract(String text, String query, int length, String color) {
        String cut = text.length() > length ? text.substring(0, length) : text;
        if (query == null || query.isEmpty()) {
            return cut;
        }
        return cut.replace(query, "<font color=\"" + color + "\">" + query + "</font>");
    }

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    protected void onDestroy(Bundle params) {
    }
}
