/*
 * Stores and looks up rows in push_msgidmap that tie a tMsgId to a noticeId and a msgId.
 * getInstance must run first: it opens the shared push_msg.db helper with the application context
 * and keeps a MsgIdMapTable wrapper in a static field that every other method uses. An insert
 * turns a model into ContentValues. A lookup builds a parameterized SELECT and copies the first
 * matching row back into a model, and a delete removes rows by tMsgId. Every public method locks
 * on the singleton, so calls on it run one at a time.
 */
package com.alipay.mobile.rome.pushservice.integration.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.rome.pushservice.integration.cache.db.MessageTable;
import com.alipay.mobile.rome.pushservice.integration.cache.db.PushDatabaseHelper;
import com.alipay.mobile.rome.pushservice.integration.cache.db.table.MsgIdMapTable;
import com.alipay.mobile.rome.pushservice.integration.db.PushMsgIdMapModel;
import com.alipay.mobile.rome.pushservice.log.PushLogger;

/**
 * 管理tMsgId与消息ID的映射记录
 */
public class MsgIdMapManager {

    /**
     * 日志记录
     */
    public static final String LOG_TAG = "AlipayPush_" + MsgIdMapManager.class.getSimpleName();
    /**
     * Taken once when the class loads, so the application instance must already exist by then.
     */
    private static Context context = AlipayApplication.getInstance().getApplicationContext();
    private static volatile MsgIdMapManager instance;
    /**
     * Set together with instance inside getInstance, and null until that first call.
     */
    private static volatile MessageTable table;

    private MsgIdMapManager() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * 获得MsgIdMapManager的实例对象
     */
    public static MsgIdMapManager getInstance() {
        // The class lock makes creation happen once even if threads race. The helper is made
        // before getMsgIdMapTable because that method reads the helper's static instance.
        synchronized (MsgIdMapManager.class) {
            if (instance == null) {
                instance = new MsgIdMapManager();
                PushDatabaseHelper.getInstance(context);
                table = PushDatabaseHelper.getMsgIdMapTable();
            }
            return instance;
        }
    }
    /**
     * 将对象PushMsgIdMapModel转换成ContentValues
     *
     * @param idMap 映射对象
     * @return 对应的ContentValues
     */
    private ContentValues toContentValues(PushMsgIdMapModel idMap) {
        synchronized (this) {
            ContentValues contentValues = new ContentValues();
            // Keys match the push_msgidmap columns. id is left out so SQLite assigns it through
            // AUTOINCREMENT.
            contentValues.put("noticeId", idMap.noticeId);
            contentValues.put("msgId", idMap.msgId);
            contentValues.put("tMsgId", idMap.tMsgId);
            return contentValues;
        }
    }

    /**
     * 插入一条映射记录
     *
     * @param idMap 映射对象
     * @return 插入结果
     */
    public final long insertBizIdMap(PushMsgIdMapModel idMap) {
        synchronized (this) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(4, "insertBizIdMap:[ bizIdMap=" + idMap + " ]");
            }

            ContentValues contentValues = toContentValues(idMap);
            // Returns the new row ID, or -1 if SQLite rejects the insert.
            long result = table.insert(contentValues);
            return result;
        }
    }

    /**
     * 根据tMsgId获取MsgIdMap
     *
     * @param tMsgId 要查找的tMsgId
     * @return 找到的映射，没有则为null
     */

    public final PushMsgIdMapModel getMsgIdMapByTMsgId(String tMsgId) {
        PushMsgIdMapModel msg;
        Cursor cursor = null;
        synchronized (this) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(4, "getMsgIdMapByTMsgId:[ tMsgId=" + tMsgId + " ]");
            }

            // Builds "SELECT * FROM push_msgidmap WHERE tMsgId = ? ". tMsgId is bound as an
            // argument rather than spliced into the SQL text.
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT * FROM ");
            builder.append(MsgIdMapTable.getTableName());
            builder.append(" WHERE ");
            builder.append("tMsgId").append(" = ").append("? ");

            String sql = builder.toString();

            try {
                cursor = table.query(sql, new String[]{tMsgId});
                msg = null;

                // Only the first row is read, so with duplicate tMsgId rows the one SQLite returns
                // first wins. With no rows, msg stays null and null is returned.
                if (cursor.moveToFirst()) {
                    msg = new PushMsgIdMapModel();
                    msg.noticeId = cursor.getString(cursor.getColumnIndex("noticeId"));
                    msg.msgId = cursor.getString(cursor.getColumnIndex("msgId"));
                    msg.tMsgId = cursor.getString(cursor.getColumnIndex("tMsgId"));
                    msg.id = cursor.getInt(cursor.getColumnIndex("id"));

                    if (PushLogger.isEnabled()) {
                        PushLogger.log(4, "getMsgIdMapByTMsgId: [ msg=" + msg + " ]");
                    }
                }

            } catch (Exception e) {
                // Query errors are logged and then rethrown, and the finally block still closes
                // the cursor.
                LoggerFactory.getTraceLogger().error(LOG_TAG, "getMsgIdMapByTMsgId: [ Exception=" + e.toString() + " ]");
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return msg;

    }


    /**
     * 根据tMsgId删除映射记录
     *
     * @param DbId 要删除记录的tMsgId
     * @return 影响的条数
     */
    public final int deleteByTMsgId(String DbId) {
        synchronized (this) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(4, "deleteByTMsgId:[ tMsgId=" + DbId + "]");
            }

            // Every row with that tMsgId is removed, and the count of removed rows is returned, 0
            // if none matched.
            int result = table.delete("tMsgId = ? ", new String[]{DbId});
            return result;
        }
    }

}
