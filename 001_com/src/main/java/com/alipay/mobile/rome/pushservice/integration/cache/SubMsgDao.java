/*
 * Stores PushBizMsgDbModel rows in the table returned by getBizMsgTable, scoped per user: each
 * public method takes a userId that is written to, or matched against, the presKey1 column.
 * getInstance sets up the push database helper and keeps the table in a static field before any
 * instance method can run. Inserts go through toContentValues. The full-row query reads rows back
 * through readEntry, while the distinct query reads the bSBId column directly. Each public method
 * returns -1 or an empty list without touching the table when userId is empty, and each takes the
 * lock on the single instance.
 */
package com.alipay.mobile.rome.pushservice.integration.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.rome.pushservice.integration.cache.db.MessageTable;
import com.alipay.mobile.rome.pushservice.integration.cache.db.PushDatabaseHelper;
import com.alipay.mobile.rome.pushservice.integration.cache.db.table.BizMsgTable;
import com.alipay.mobile.rome.pushservice.integration.db.PushBizMsgDbModel;
import com.alipay.mobile.rome.pushservice.log.PushLogger;

import java.util.ArrayList;
import java.util.List;

public class SubMsgDao {
    public static final String TAG = "AlipayPush_" + SubMsgDao.class.getSimpleName();

    private static volatile SubMsgDao instance;
    /**
     * Assigned only inside getInstance, under the class lock that also creates the instance.
     */
    private static volatile MessageTable database;
    private static Context context = AlipayApplication.getInstance()
                                                      .getApplicationContext();

    private SubMsgDao() {
        // 永不执行，仅保留对ClassVerifier的引用
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static SubMsgDao getInstance() {
        synchronized (SubMsgDao.class) {
            // Both the check and the creation run under the class lock, so concurrent first calls
            // create only one instance.
            if (instance == null) {
                instance = new SubMsgDao();
                //使用数据库帮助类   
                PushDatabaseHelper.getInstance(context);
                // The helper is set up with the application context before the table is fetched
                // from it.
                database = PushDatabaseHelper.getBizMsgTable();
            }
            return instance;
        }
    }

    private PushBizMsgDbModel readEntry(Cursor cursor) {
        // Reads the row the cursor is currently on and never moves it, so callers must advance the
        // cursor themselves. A null cursor yields null.
        synchronized (this) {
            if (cursor == null) {
                return null;
            }
            PushBizMsgDbModel bizMsg = new PushBizMsgDbModel();
            bizMsg.noticeId = cursor.getString(cursor
                .getColumnIndex("noticeId"));
            bizMsg.msgId = cursor.getString(cursor.getColumnIndex("msgId"));
            bizMsg.bBId = cursor.getString(cursor.getColumnIndex("bBId"));
            bizMsg.bSBId = cursor.getString(cursor.getColumnIndex("bSBId"));
            bizMsg.bMsgCount = cursor.getInt(cursor.getColumnIndex("bMsgCount"));

            bizMsg.localTime = cursor.getLong(cursor.getColumnIndex("localTime"));
            bizMsg.id = cursor.getInt(cursor.getColumnIndex("id"));
            // presKey1 is written with the userId in toContentValues, so extraStr1 on a read entry
            // holds the user the row was stored for.
            bizMsg.extraStr1 = cursor.getString(cursor
                .getColumnIndex("presKey1"));
            return bizMsg;
        }
    }

    /**
     * @param bizMsg
     * @return Cv
     * @Description: 组装内容对象
     */
    private ContentValues toContentValues(PushBizMsgDbModel bizMsg, String userId) {
        synchronized (this) {
            ContentValues cv = new ContentValues();
            cv.put("noticeId", bizMsg.noticeId);
            cv.put("msgId", bizMsg.msgId);
            cv.put("bBId", bizMsg.bBId);
            cv.put("bSBId", bizMsg.bSBId);
            cv.put("bMsgCount", bizMsg.bMsgCount);
            // localTime comes from the model, so the caller decides the stored time. In NoticeDao,
            // by contrast, the write time is stamped.
            cv.put("localTime", bizMsg.localTime);
            // presKey1 takes the userId parameter, not the model's extraStr1.
            cv.put("presKey1", userId);
            return cv;
        }
    }

    /**
     * @Description: 根据bizId、subBizId和userId删除
     */
    public final int deleteByBizIdSubBizId(String bizId, String subBizId, String userId) {
        synchronized (this) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(Log.INFO, "deleteByBizIdSubBizId:[ bizId=" + bizId + " subBizId="
                                         + subBizId + " userId=" + userId + " ]");
            }
            // TextUtils.isEmpty is true for both null and an empty string. In either case -1 is
            // returned and nothing is deleted, so this method never removes rows without a user
            // key.
            if (TextUtils.isEmpty(userId)) {
                return -1;
            }

            // All three values must match. Rows with the same bBId and bSBId stored under another
            // user are kept.
            int result = database.delete("bBId = ? AND bSBId = ? AND presKey1 = ? ", new String[] {
                                                                                                bizId,
                                                                                                subBizId,
                                                                                                userId
                                                                                       });
            return result;
        }
    }

    /**
     * @Description: 插入
     */
    public final long insertMsg(PushBizMsgDbModel bizMsg, String userId) {
        synchronized (this) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(Log.INFO, "insertMsg:[ msg=" + bizMsg + " userId=" + userId + " ]");
            }
            if (TextUtils.isEmpty(userId)) {
                // -1 here means no insert was attempted, so no row is ever stored without a user
                // key.
                return -1;
            }

            ContentValues cv = toContentValues(bizMsg, userId);
            long result = database.insert(cv);
            return result;
        }
    }

    /**
     * 根据bizId和userId查询不重复的subBizId
     */
    public final List<String> getSubBizIdsByBizId(String bizId, String userId) {
        // Declared outside the lock and returned after the lock is released. It is filled only
        // inside the synchronized block.
        List<String> subBizIds = null;
        synchronized (this) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(Log.INFO, "getSubBizIdsByBizId:[ bizId=" + bizId + " userId="
                                         + userId + " ]");
            }
            if (TextUtils.isEmpty(userId)) {
                // Returns a new empty list rather than null, so callers can iterate without a null
                // check.
                return new ArrayList<String>();
            }

            StringBuilder sb = new StringBuilder();
            // DISTINCT collapses repeated bSBId values. For example, three rows with bSBId a, a
            // and b under one bBId and user yield two entries, a and b.
            sb.append("SELECT DISTINCT bSBId FROM ");
            sb.append(BizMsgTable.getTableName() + " WHERE bBId = ? ");
            sb.append(" AND presKey1 = ? ");

            Cursor cursor = null;
            try {
                // The two placeholders are bound in order: bizId to bBId, then userId to presKey1.
                cursor = database.query(sb.toString(), new String[] { bizId, userId });
                subBizIds = new ArrayList<String>();
                if (PushLogger.isEnabled()) {
                    PushLogger.log(Log.INFO,
                        "getSubBizIdsByBizId: [ getCount=" + cursor.getCount() + " ]");
                }
                while (cursor.moveToNext()) {
                    String temp = cursor.getString(cursor
                        .getColumnIndex("bSBId"));
                    if (PushLogger.isEnabled()) {
                        PushLogger.log(Log.INFO, "getSubBizIdsByBizId: [ bSBId=" + temp + " ]");
                    }
                    subBizIds.add(temp);
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG,
                    "queryMsgByBizId: [ Exception=" + e.toString() + " ]");
                // After logging, the exception is rethrown. The finally block closes the cursor on
                // both the normal and the failing path.
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return subBizIds;
    }

    /**
     * @Description: 根据bizId和userId删除
     */
    public final int deleteByBizId(String bizId, String userId) {
        synchronized (this) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(Log.INFO, "deleteByBizId:[ bizId=" + bizId + " userId=" + userId
                                         + " ]");
            }
            if (TextUtils.isEmpty(userId)) {
                return -1;
            }

            // Removes rows for every bSBId under this bBId for the user, whereas
            // deleteByBizIdSubBizId removes only one bSBId.
            int result = database
                .delete("bBId = ? AND presKey1 = ? ", new String[] { bizId, userId });
            return result;
        }
    }

    /**
     * 根据bizId、subBizId和userId查询消息
     */
    public final List<PushBizMsgDbModel> queryMsgByBizId(String bizId, String subBizId,
                                                         String userId) {
        List<PushBizMsgDbModel> bizMsgs = null;
        synchronized (this) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(Log.INFO, "queryMsgByBizId:[ bBId=" + bizId + " userId=" + userId
                                         + " ]");
            }
            if (TextUtils.isEmpty(userId)) {
                return new ArrayList<PushBizMsgDbModel>();
            }

            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM ");
            sb
                .append(BizMsgTable.getTableName() + " WHERE bBId = ? ");
            sb.append(" AND bSBId = ? ");
            sb.append(" AND presKey1 = ? ");

            Cursor cursor = null;
            try {
                // The three placeholders are bound in order: bBId, bSBId, presKey1. No age filter
                // is applied afterwards, so every matching row is returned.
                cursor = database.query(sb.toString(), new String[] { bizId, subBizId,
                        userId });
                // Created right after the query succeeds, so a normal return gives a list, empty
                // when no row matches.
                bizMsgs = new ArrayList<PushBizMsgDbModel>();
                if (PushLogger.isEnabled()) {
                    PushLogger.log(Log.INFO,
                        "queryMsgByMergeId: [ getCount=" + cursor.getCount() + " ]");
                }
                while (cursor.moveToNext()) {
                    // Each row is mapped through readEntry, which reads the current row; the
                    // loop's moveToNext advances the cursor.
                    PushBizMsgDbModel bizMsg = readEntry(cursor);
                    if (PushLogger.isEnabled()) {
                        PushLogger.log(Log.INFO, "queryMsgByBizId: [ msg=" + bizMsg + " ]");
                    }

                    bizMsgs.add(bizMsg);
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG,
                    "queryMsgByBizId: [ Exception=" + e.toString() + " ]");
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Reached only after the query path. The empty-userId case has already returned its own
        // empty list, and a failure has been rethrown.
        return bizMsgs;
    }
}
