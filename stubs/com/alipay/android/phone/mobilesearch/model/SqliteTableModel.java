// Stands in for the local search SDK (a bundle not in this source): a table of a business whose
// columns are searched, with the listener that turns its hits into results.
package com.alipay.android.phone.mobilesearch.model;

import com.alipay.android.phone.mobilesearch.biz.IQueryListener;

import java.util.ArrayList;
import java.util.List;

public class SqliteTableModel {
    final String dbName;
    final String tableName;
    final String primaryKey;
    final List<SqliteFieldModel> fields = new ArrayList<SqliteFieldModel>();
    private IQueryListener queryListener;

    public SqliteTableModel(String bizType, String dbName, String tableName, String primaryKey) {
        this.dbName = dbName;
        this.tableName = tableName;
        this.primaryKey = primaryKey;
    }

    public void addField(SqliteFieldModel field) {
        fields.add(field);
    }

    public void setQueryListener(IQueryListener listener) {
        queryListener = listener;
    }

    public IQueryListener getQueryListener() {
        return queryListener;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Row keys of the rows whose indexed columns contain the key (plain substring match; the SDK's
     * pinyin tokens are not built), read from db, which must be the table's database.
     */
    public List<String> search(SqliteDbModel db, String key, int start, int num) {
        List<String> ids = new ArrayList<String>();
        if (fields.isEmpty() || !dbName.equals(db.name)) {
            return ids;
        }
        StringBuilder where = new StringBuilder();
        String[] args = new String[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            where.append(i == 0 ? "" : " or ").append(fields.get(i).name).append(" like ?");
            args[i] = "%" + key + "%";
        }
        android.database.Cursor c = db.database().rawQuery("select " + primaryKey + " from " + tableName + " where "
                + where + " limit " + num + " offset " + start, args);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }
}
