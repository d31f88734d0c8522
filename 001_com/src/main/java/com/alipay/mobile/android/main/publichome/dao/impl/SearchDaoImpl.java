/*
 * Finds the current user's followed accounts that match a keyword. It asks the global search
 * service for index hits in the "publicplatform" domain and takes the table name and row ids from
 * the first hit. It then reads those rows from the local database through the shared helper and
 * turns each into a SearchModel that carries a launch URI. The helper is looked up on first use
 * and cached in the instance.
 */
package com.alipay.mobile.android.main.publichome.dao.impl;

import android.database.Cursor;

import android.database.sqlite.SQLiteDatabase;
import com.alipay.android.phone.globalsearch.api.GlobalSearchService;
import com.alipay.android.phone.globalsearch.api.IndexResult;
import com.alipay.android.phone.publicplatform.common.api.ContextUtils;
import com.alipay.android.phone.publicplatform.common.api.SearchDao;
import com.alipay.android.phone.publicplatform.common.search.model.SearchModel;
import com.alipay.mobile.android.main.publichome.dbhelper.PublicHomeBaseHelper;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.publicsvc.common.R;
import com.alipay.mobile.pubsvc.db.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchDaoImpl implements SearchDao {
    private PublicHomeBaseHelper helper;

    /**
     * Returns the cached helper, fetching the shared instance only on the first call.
     */
    public PublicHomeBaseHelper getDataHelper() {
        if (helper == null) {
            helper = PublicHomeBaseHelper.getInstance();
        }
        return helper;
    }

    /* (non-Javadoc)
     * @see com.alipay.android.phone.publicplatform.common.api.SearchDao#searchFromLocal(java.lang.String, int, java.lang.String)
     */
    @Override
    public List<SearchModel> searchFromLocal(String key, int num, String userId) {
        // Stays null when the search service is unavailable or the index returns no hits. Callers
        // can therefore get null (no service, no hits, or an exception), an empty list (no row
        // ids, or a null cursor) or the matched models.
        List<SearchModel> models = null;

        Cursor cursor = null;
        GlobalSearchService localSearchService = (GlobalSearchService) AlipayApplication.getInstance()
            .getMicroApplicationContext()
            .getExtServiceByInterface(GlobalSearchService.class.getName());
        if (localSearchService != null) {
            List<IndexResult> indexList = localSearchService.doSearch(
                "publicplatform", key, 0, num);
            if (indexList != null && !indexList.isEmpty()) {
                // Only the first index result is used; any further results are ignored.
                IndexResult indexResult = indexList.get(0);
                SQLiteDatabase db = getDataHelper().getReadableDatabase();
                try {
                    List<String> rowIdList = indexResult.getRowIdList();
                    // The early return still runs the finally block, but no cursor has been opened
                    // yet.
                    if (rowIdList == null || rowIdList.isEmpty()) {
                        return new ArrayList<SearchModel>();
                    }
                    // The SQL binds the row ids in order, followed by userId. For example, three
                    // row ids give three placeholders in the IN list plus one for userId, so four
                    // parameters.
                    String[] params = DbUtils.makeQueryParams(rowIdList, userId);
                    // The table name comes from the index result and is concatenated into the SQL,
                    // because SQLite cannot bind identifiers. A NULL pluginType is kept
                    // explicitly, since "<>" against NULL is not true and would drop the row. One
                    // pluginType value and one fixed followObjectId are excluded, and only rows
                    // with isFollow = '1' are returned.
                    String sql = "select * from " + indexResult.getTableName() + " where id in ("
                                 + DbUtils.makePlaceholders(rowIdList.size())
                                 + ") and userId =? and ( pluginType IS  NULL OR pluginType <> 'sina_news' ) and (followObjectId <> '2014031700004153') and isFollow = '1'";
                    cursor = db.rawQuery(sql, params);
                    if (null == cursor) {
                        models = new ArrayList<SearchModel>();
                        return models;
                    }
                    models = new ArrayList<SearchModel>();
                    while (cursor.moveToNext()) {
                        SearchModel model = new SearchModel();
                        String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String followObjectId = cursor.getString(cursor.getColumnIndex("followObjectId"));
                        // The URI is built by plain concatenation of followObjectId and name, so
                        // both appear in it exactly as they are stored.
                        String action = "alipays://platformapi/startapp?appId=20000042&publicId="
                                        + followObjectId + "&publicName=" + name
                                        + "&actionType=TARGET_LIST&sourceId=publicStoreLocalSearch";
                        model.iconPath = avatar;
                        model.title = name;
                        model.actionType = "alipay";
                        model.actionParams = action;
                        model.showType = "imageText";
                        model.bizType = "publicsearch";
                        model.bizNo = followObjectId;
                        model.userId = userId;
                        model.categrayCode = "publicsearch";
                        // The category label comes from a string resource rather than a literal.
                        model.categrayName = ContextUtils.getString(R.string.added);
                        models.add(model);
                    }
                } catch (Exception e) {
                    LogCatLog.e("SearchDaoImpl", "exception", e);
                    // Any failure returns null, which callers can tell apart from an empty list of
                    // matches.
                    return null;
                } finally {
                    // Closes the cursor on every exit after it was opened, including the return
                    // inside the loop block.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }

        return models;
    }

}
