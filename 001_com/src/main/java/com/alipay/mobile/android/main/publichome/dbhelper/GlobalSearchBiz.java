/*
 * Plugs the followed-accounts table into the local search service so that global search results
 * for the "publicplatform" domain are resolved from the local database. init stores the user id
 * and opens the database. It then hands one shared query listener to the helper and to every table
 * the search service lists for that domain. The listener reads userId from the enclosing instance,
 * so queries depend on init having run first. doQuery turns index hits into highlighted
 * GlobalSearchModels, and queryRecent does the same for history entries and restores their save
 * times. Both keep the order of the incoming keys.
 */
package com.alipay.mobile.android.main.publichome.dbhelper;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import android.database.sqlite.SQLiteDatabase;
import com.alipay.android.phone.globalsearch.api.GlobalSearchModel;
import com.alipay.android.phone.globalsearch.api.IndexResult;
import com.alipay.android.phone.globalsearch.api.RecentModel;
import com.alipay.android.phone.globalsearch.api.SearchInitialization;
import com.alipay.android.phone.mobilesearch.LocalSearchService;
import com.alipay.android.phone.mobilesearch.biz.IQueryListener;
import com.alipay.android.phone.mobilesearch.model.SqliteTableModel;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.pubsvc.db.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalSearchBiz implements SearchInitialization {
    /**
     * A single listener instance is shared by the helper and every registered table, so both paths
     * use the same userId.
     */
    private IQueryListener queryListener = new IQueryListener() {

                                      @Override
                                      public List<GlobalSearchModel> doQuery(List<IndexResult> indexResult,
                                                                             String query,
                                                                             int type,
                                                                             boolean hasMore) {

                                          // The guards below return null rather than an empty list
                                          // when there is nothing to look up.
                                          if (indexResult == null || indexResult.isEmpty()) {
                                              return null;
                                          }
                                          IndexResult result = indexResult.get(0);
                                          if (result == null) {
                                              return null;
                                          }

                                          List<String> primeKeyList = result.getRowIdList();

                                          if (primeKeyList == null || primeKeyList.isEmpty()) {
                                              return null;
                                          }
                                          // The search service is looked up on each query and is
                                          // used only to highlight the name.
                                          LocalSearchService localSearchService = (LocalSearchService) AlipayApplication
                                              .getInstance().getMicroApplicationContext()
                                              .getExtServiceByInterface(LocalSearchService.class.getName());
                                          // The row ids come first and userId last, matching the
                                          // IN-list placeholders and then "userId= ?".
                                          String[] params = DbUtils.makeQueryParams(primeKeyList,
                                              userId);
                                          // This query has the same user, pluginType and
                                          // followObjectId filters as the local DAO but has no
                                          // isFollow condition, so matched rows come back whatever
                                          // their follow state.
                                          String sql = "select * from " + result.getTableName()
                                                       + " where id in ("
                                                       + DbUtils.makePlaceholders(primeKeyList.size())
                                                       + ") and userId= ? and (pluginType IS  NULL OR pluginType <> 'sina_news' ) and (followObjectId <> '2014031700004153') ";
                                          LogCatLog.d("search", "publicservice excute sql :" + sql);

                                          Cursor cursor = null;
                                          // Rows are collected by id so they can be emitted later
                                          // in index order, which the SQL result does not
                                          // guarantee.
                                          Map<String, GlobalSearchModel> map = new HashMap<String, GlobalSearchModel>();
                                          try {
                                              SQLiteDatabase db = PublicHomeBaseHelper
                                                  .getInstance().getReadableDatabase();

                                              cursor = db.rawQuery(sql, params);
                                              // The null check in the loop condition makes a null
                                              // cursor yield no rows instead of throwing.
                                              while (cursor != null && cursor.moveToNext()) {
                                                  GlobalSearchModel model = new GlobalSearchModel();
                                                  String name = cursor.getString(cursor.getColumnIndex("name"));
                                                  // The name is highlighted against the query across
                                                  // its full length using the fixed colour "#00AAFF";
                                                  // the raw name is kept separately in recentModel.
                                                  model.name = localSearchService
                                                      .highlightAbstract(name, query, name.length(),
                                                          "#00AAFF");
                                                  model.icon = cursor.getString(cursor
                                                      .getColumnIndex("avatar"));
                                                  String linkId = cursor.getString(cursor
                                                      .getColumnIndex("followObjectId"));
                                                  // The followObjectId becomes the publicId value at
                                                  // the end of the shared URI prefix and also serves
                                                  // as the business id.
                                                  model.actionParam = ParamPrefix + linkId;
                                                  model.bizId = linkId;
                                                  model.queryWord = query;

                                                  String id = cursor.getString(cursor
                                                      .getColumnIndex("id"));
                                                  // These recentModel fields let the hit be stored in
                                                  // search history. queryRecent later picks such
                                                  // entries back up by the type "publicplatform" and
                                                  // uses primeKey as the row id.
                                                  model.recentModel.primeKey = id;
                                                  model.recentModel.signedValue = "name"
                                                                                  + name;
                                                  model.recentModel.primeValue = name;
                                                  model.recentModel.type = "publicplatform";
                                                  map.put(id, model);
                                              }

                                          } catch (Exception e) {
                                              // An exception is logged and not rethrown, so any
                                              // rows read before the failure are still returned.
                                              LogCatLog.printStackTraceAndMore(e);
                                          } finally {
                                              if (cursor != null) {
                                                  cursor.close();
                                              }

                                          }
                                          List<GlobalSearchModel> models = new ArrayList<GlobalSearchModel>();
                                          // Output follows the index order, and ids with no
                                          // matching row are dropped. For example, keys [7, 3, 9]
                                          // with rows found for 3 and 7 give [model 7, model 3]. A
                                          // key listed twice yields the same model twice.
                                          for (String pk : primeKeyList) {
                                              if (map.containsKey(pk)) {
                                                  models.add(map.get(pk));
                                              }
                                          }
                                          map.clear();

                                          return models;
                                      }

                                      public List<GlobalSearchModel> queryRecent(List<RecentModel> recents,
                                                                                 String query,
                                                                                 int type,
                                                                                 long session) {
                                          // The type and session arguments are only logged and do
                                          // not affect the query.
                                          LogCatLog.d("globalSearch", "type =" + type + "session = " + session);
                                          LocalSearchService localSearchService = (LocalSearchService) AlipayApplication
                                              .getInstance().getMicroApplicationContext()
                                              .getExtServiceByInterface(LocalSearchService.class.getName());

                                          // The service is fetched before this check, but the
                                          // check returns null before the service is used.
                                          if (recents == null || recents.isEmpty()) {
                                              return null;
                                          }
                                          List<String> primeKeyList = new ArrayList<String>();
                                          Map<String, Long> tempMap = new HashMap<String, Long>();
                                          // Only entries of this domain are kept; TextUtils.equals
                                          // also treats a null type as a non-match without
                                          // throwing.
                                          for (RecentModel recent : recents) {
                                              if (TextUtils
                                                  .equals(
                                                      recent.type,
                                                      "publicplatform")) {
                                                  primeKeyList.add(recent.primeKey);
                                                  // If the same key appears twice, its later save time
                                                  // overwrites the earlier one, while the key is
                                                  // listed twice.
                                                  tempMap.put(recent.primeKey, recent.saveTime);
                                              }
                                          }

                                          if (primeKeyList.isEmpty()) {
                                              return null;
                                          }

                                          String[] params = DbUtils.makeQueryParams(primeKeyList,
                                              userId);
                                          // History lookups use the fixed table
                                          // FollowAccountBaseInfo, because recent entries carry no
                                          // table name.
                                          String sql = "select * from FollowAccountBaseInfo"
                                                       + " where id in ("
                                                       + DbUtils.makePlaceholders(primeKeyList.size())
                                                       + ") and userId= ? and (pluginType IS  NULL OR pluginType <> 'sina_news' ) and (followObjectId <> '2014031700004153') ";
                                          Cursor cursor = null;
                                          Map<String, GlobalSearchModel> map = new HashMap<String, GlobalSearchModel>();
                                          try {
                                              SQLiteDatabase db = PublicHomeBaseHelper
                                                  .getInstance().getReadableDatabase();

                                              cursor = db.rawQuery(sql, params);
                                              while (cursor != null && cursor.moveToNext()) {
                                                  GlobalSearchModel model = new GlobalSearchModel();
                                                  String name = cursor.getString(cursor.getColumnIndex("name"));
                                                  String id = cursor.getString(cursor
                                                      .getColumnIndex("id"));
                                                  model.name = localSearchService
                                                      .highlightAbstract(name, query, name.length(),
                                                          "#00AAFF");
                                                  model.icon = cursor.getString(cursor
                                                      .getColumnIndex("avatar"));
                                                  String linkId = cursor.getString(cursor
                                                      .getColumnIndex("followObjectId"));
                                                  model.actionParam = ParamPrefix + linkId;
                                                  model.bizId = linkId;
                                                  model.queryWord = query;

                                                  model.recentModel.primeKey = id;
                                                  model.recentModel.signedValue = "name"
                                                                                  + name;
                                                  model.recentModel.primeValue = name;
                                                  model.recentModel.type = "publicplatform";
                                                  // The saved time is copied back so the rebuilt
                                                  // history entry keeps its original timestamp.
                                                  if (tempMap.containsKey(id)) {
                                                      model.recentModel.saveTime = tempMap.get(id);
                                                  }
                                                  map.put(id, model);

                                              }

                                          } catch (Exception e) {
                                              LogCatLog.printStackTraceAndMore(e);
                                          } finally {
                                              if (cursor != null) {
                                                  cursor.close();
                                              }

                                          }
                                          // As in doQuery, output follows the order of the
                                          // filtered recent keys and drops ids that no longer
                                          // match a row.
                                          List<GlobalSearchModel> models = new ArrayList<GlobalSearchModel>();
                                          for (String pk : primeKeyList) {
                                              if (map.containsKey(pk)) {
                                                  models.add(map.get(pk));
                                              }
                                          }
                                          map.clear();

                                          return models;
                                      }

                                  };
    /**
     * Set by init and read by the listener in both queries to restrict rows to this user.
     */
    String          userId;
    /**
     * Only the account's followObjectId is appended to this prefix, as the publicId value.
     */
    static String   ParamPrefix   = "alipays://platformapi/startapp?appId=20000047&followType=PUBLIC&actionType=gotoPublicDetail&direction=PPChat&sourceId=globalsearch&publicId=";

    /**
     * Attaches the shared listener to each table the search service lists for "publicplatform"; a
     * null or empty table list leaves nothing attached.
     */
    private void registerQureyer() {
        LocalSearchService localSearchService = (LocalSearchService) AlipayApplication.getInstance()
            .getMicroApplicationContext().getExtServiceByInterface(LocalSearchService.class.getName());
        List<SqliteTableModel> tables = localSearchService
            .getTableList("publicplatform");
        if (tables != null && !tables.isEmpty()) {
            for (SqliteTableModel table : tables) {
                table.setQueryListener(queryListener);
            }
        }

    }

    @Override
    public void init(String userId) {
        // The user id is stored before anything else, so it is set even if opening the database
        // fails below.
        this.userId = userId;
        try {
            // The database is opened first and the result is discarded. A SQLiteException from
            // opening it therefore skips both listener registrations.
            PublicHomeBaseHelper.getInstance().getReadableDatabase();
            PublicHomeBaseHelper.getInstance().setSearchQueryListener(queryListener);
            registerQureyer();
        } catch (SQLiteException e) {
            LogCatLog.printStackTraceAndMore(e);
        }

    }

    /**
     * Nothing is undone here, so the listener stays attached to the helper and the tables after
     * quit.
     */
    @Override
    public void quit() {

    }
}
