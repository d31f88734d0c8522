/*
 * Stores notice messages in the merge-message table and reads them back. Callers reach the code
 * through one lazily created instance. getInstance sets up the push database helper and keeps its
 * merge table in a static field, so every instance method works against that table. Writes go
 * through toContentValues, which maps model fields to columns. The two queries turn each result
 * row back into a PushMsgDbModel by column name. Each instance method locks on that single
 * instance, so inserts, deletes and queries run one at a time.
 */
package com.alipay.mobile.rome.pushservice.integration.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.rome.pushservice.integration.cache.db.MessageTable;
import com.alipay.mobile.rome.pushservice.integration.cache.db.PushDatabaseHelper;
import com.alipay.mobile.rome.pushservice.integration.cache.db.table.MergeMsgTable;
import com.alipay.mobile.rome.pushservice.integration.db.PushMsgDbModel;
import com.alipay.mobile.rome.pushservice.log.PushLogger;

import java.util.ArrayList;
import java.util.List;

public class NoticeDao {
    /**
     * Tag passed to the trace logger when a query fails, before the exception is rethrown.
     */
    public static final String TAG = "AlipayPush_" + NoticeDao.class.getSimpleName();

    private static volatile NoticeDao instance;
    /**
     * The table handle shared by every call. It is assigned only inside getInstance, under the
     * same lock that creates the instance, so it is already set whenever a caller holds the
     * instance.
     */
    private static volatile MessageTable database;
    /**
     * Read once when the class loads, and handed to the database helper on the first getInstance
     * call.
     */
    private static Context context = AlipayApplication.getInstance()
                                                      .getApplicationContext();

    private NoticeDao() {
        // 永不执行，仅保留对ClassVerifier的引用
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static NoticeDao getInstance() {
        // Creating the instance and looking up the table happen under one class-level lock.
        // Concurrent first calls therefore build only one instance, and none of them returns
        // before the table is assigned.
        synchronized (NoticeDao.class) {
            if (instance == null) {
                instance = new NoticeDao();
                //使用数据库帮助类   
                PushDatabaseHelper.getInstance(context);
                database = PushDatabaseHelper.getMergeMsgTable();
            }
            return instance;
        }
    }

    /**
     * @Description: 组装内容对象
     */
    private ContentValues toContentValues(PushMsgDbModel dbModel) {
        synchronized (this) {
            // Each call builds a fresh set of values, so nothing from an earlier insert carries
            // over.
            ContentValues cv = new ContentValues();
            cv.put("noticeId", dbModel.noticeId);
            cv.put("msgId", dbModel.msgId);
            cv.put("title", dbModel.title);
            cv.put("content", dbModel.content);

            cv.put("mTemId", dbModel.mTemId);
            cv.put("mTxt", dbModel.mTxt);
            cv.put("mUri", dbModel.mUri);
            cv.put("msgStatus", dbModel.msgStatus);
            // localTime is always the moment of writing, not dbModel.localTime. queryMsgByMergeId
            // measures message age from this stamp.
            cv.put("localTime", System.currentTimeMillis());

            // The model's extra field is stored in reserv1, and both queries read reserv1 back
            // into extra.
            cv.put("reserv1", dbModel.extra);
            return cv;
        }
    }

    /**
     * @Description: 根据noticeId删除
     */
    public final int deleteByNoticeId(String noticeId) {
        synchronized (this) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(Log.INFO, "deleteById:[ noticeId=" + noticeId + "]");
            }
            // Matches rows on noticeId, which is bound as an argument rather than joined into the
            // SQL text. The int from the table's delete is returned unchanged.
            int result = database.delete("noticeId = ? ",
                new String[] { noticeId });
            return result;
        }
    }

    /**
     * @Description: 写库
     */
    public final long insertMsg(PushMsgDbModel dbModel) {
        synchronized (this) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(Log.INFO, "insertMsg:[ msg=" + dbModel + " ]");
            }

            ContentValues cv = toContentValues(dbModel);
            // The result of the table's insert is passed back to the caller as is.
            long result = database.insert(cv);
            return result;
        }
    }

    /**
     * 根据noticeId查询消息
     */
    public final PushMsgDbModel queryMsgById(String noticeId) {
        synchronized (this) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(Log.INFO, "queryMsgByNoticeId:[ noticeId=" + noticeId + " ]");
            }

            // Stays null when no row matches, so callers get null for an unknown noticeId.
            PushMsgDbModel msg = null;
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM ");
            sb.append(MergeMsgTable.getTableName() + " WHERE noticeId = ? ");
            Cursor cursor = null;
            try {
                cursor = database.query(sb.toString(), new String[] { noticeId });
                // Only the first matching row is read. Any further rows with the same noticeId are
                // ignored.
                if (cursor.moveToFirst()) {
                    msg = new PushMsgDbModel();
                    msg.noticeId = cursor.getString(cursor
                        .getColumnIndex("noticeId"));
                    msg.msgId = cursor.getString(cursor
                        .getColumnIndex("msgId"));
                    msg.title = cursor.getString(cursor
                        .getColumnIndex("title"));
                    msg.content = cursor.getString(cursor
                        .getColumnIndex("content"));

                    msg.mTemId = cursor.getString(cursor
                        .getColumnIndex("mTemId"));
                    msg.mTxt = cursor.getString(cursor
                        .getColumnIndex("mTxt"));
                    msg.mUri = cursor.getString(cursor.getColumnIndex("mUri"));

                    msg.msgStatus = cursor.getString(cursor
                        .getColumnIndex("msgStatus"));
                    msg.localTime = cursor.getLong(cursor
                        .getColumnIndex("localTime"));

                    // id is read from the table's own column; toContentValues never writes it.
                    msg.id = cursor.getInt(cursor.getColumnIndex("id"));

                    msg.extra = cursor
                        .getString(cursor.getColumnIndex("reserv1"));
                    if (PushLogger.isEnabled()) {
                        PushLogger.log(Log.INFO, "queryMsgById: [ msg=" + msg + " ]");
                    }
                }
            } catch (Exception e) {
                // The failure is logged and then rethrown, so callers still see the exception. The
                // finally block closes the cursor on both the normal and the failing path.
                LoggerFactory.getTraceLogger().error(TAG,
                    "queryMsgById: [ Exception=" + e.toString() + " ]");
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return msg;
        }
    }

    public final List<PushMsgDbModel> queryMsgByMergeId(String mTid) {
        synchronized (this) {
            if (PushLogger.isEnabled()) {
                PushLogger.log(Log.INFO, "queryMsgByMergeId:[ mTid=" + mTid + " ]");
            }

            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM ");
            sb.append(MergeMsgTable.getTableName() + " WHERE mTemId = ? ");
            Cursor cursor = null;
            List<PushMsgDbModel> msgList = null;
            try {
                cursor = database.query(sb.toString(), new String[] { mTid });
                // The list is created right after the query succeeds. A normal return therefore
                // always gives a list, which is empty when no row matches or every row is too old.
                msgList = new ArrayList<PushMsgDbModel>();
                if (PushLogger.isEnabled()) {
                    PushLogger.log(Log.INFO,
                        "queryMsgByMergeId: [ getCount=" + cursor.getCount() + " ]");
                }
                while (cursor.moveToNext()) {
                    PushMsgDbModel msg = new PushMsgDbModel();
                    msg.noticeId = cursor.getString(cursor
                        .getColumnIndex("noticeId"));
                    msg.msgId = cursor.getString(cursor
                        .getColumnIndex("msgId"));
                    msg.title = cursor.getString(cursor
                        .getColumnIndex("title"));
                    msg.content = cursor.getString(cursor
                        .getColumnIndex("content"));

                    msg.mTemId = cursor.getString(cursor
                        .getColumnIndex("mTemId"));
                    msg.mTxt = cursor.getString(cursor
                        .getColumnIndex("mTxt"));
                    msg.mUri = cursor.getString(cursor.getColumnIndex("mUri"));

                    msg.msgStatus = cursor.getString(cursor
                        .getColumnIndex("msgStatus"));
                    msg.localTime = cursor.getLong(cursor
                        .getColumnIndex("localTime"));

                    msg.id = cursor.getInt(cursor.getColumnIndex("id"));

                    msg.extra = cursor
                        .getString(cursor.getColumnIndex("reserv1"));
                    if (PushLogger.isEnabled()) {
                        PushLogger.log(Log.INFO, "queryMsgByMergeId: [ msg=" + msg + " ]");
                    }

                    // 超过24小时的消息不返回
                    if ((System.currentTimeMillis() - msg.localTime) > 24 * 3600 * 1000) {
                        if (PushLogger.isEnabled()) {
                            PushLogger.log(Log.INFO, "queryMsgByMergeId ignore the msg(msgId="
                                                     + msg.msgId + ", time=" + msg.localTime
                                                     + ") because of timeout.");
                        }
                        // The limit 24 * 3600 * 1000 is 86,400,000 ms and fits in an int. A row
                        // stamped at 1,000,000 and read at 87,500,000 is 86,500,000 ms old, so it
                        // is skipped here. A row exactly 86,400,000 ms old is still returned,
                        // because the test is strictly greater-than.
                        continue;
                    }

                    // Rows that are kept stay in the order the cursor returns them.
                    msgList.add(msg);
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG,
                    "queryMsgByMergeId: [ Exception=" + e.toString() + " ]");
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return msgList;
        }
    }
}
