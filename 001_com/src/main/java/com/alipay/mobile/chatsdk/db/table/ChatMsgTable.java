/*
 * Wraps one writable SQLite database holding the chat_message and news_ids tables. Static methods
 * build or drop the schema on a database that is passed in. Instances lazily fetch the writable
 * database from ChatMsgDbHelper, then run inserts, updates, deletes and queries on chat_message,
 * plus inserts into news_ids. Each instance method calls initWriteDataBase first, so an open that
 * failed in the constructor is retried on the next call. Exceptions are caught and logged, not
 * rethrown, and callers get -1, 0 or null instead.
 */
package com.alipay.mobile.chatsdk.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.chatsdk.db.helper.ChatMsgDbHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;

public class ChatMsgTable {
    public static final String LOGTAG = "chatsdk_" + ChatMsgTable.class.getSimpleName();
    public static final String TABLE_NAME_NEWS_IDS = "news_ids";
    public static final String TABLE_NAME = "chat_message";

    private static final String sqlIndex1 = "CREATE INDEX IF NOT EXISTS `chat_message_appId_idx` ON `chat_message` ( `appId` )";
    /**
     * Because this index is unique, a second row with the same userId and mk pair fails to insert,
     * and insert then returns -1.
     */
    private static final String sqlIndex2 = "CREATE UNIQUE INDEX IF NOT EXISTS `chat_message_userId_mk_idx` ON `chat_message` ( `userId`, `mk`)";

    private static final String newsIdSqlIndex1 = "CREATE INDEX IF NOT EXISTS `news_ids_bMsgId_index` ON `news_ids` ( `bMsgId` )";
    private static final String newsIdSqlIndex2 = "CREATE INDEX IF NOT EXISTS `news_ids_userId_index` ON `news_ids` ( `userId` )";
    /**
     * The same rule applies to news_ids: a repeated userId and bMsgId pair is rejected, and
     * insertNewsIds returns -1.
     */
    private static final String newsIdSqlIndex3 = "CREATE UNIQUE INDEX IF NOT EXISTS `news_ids_unique_userId_bMsgId` ON `news_ids` ( `userId`, `bMsgId`)";


    /**
     * Volatile so that the unlocked read in initWriteDataBase sees a handle fully assigned by
     * another thread.
     */
    private volatile SQLiteDatabase db;
    private static final String newsIdTableCreate = "CREATE TABLE IF NOT EXISTS `news_ids` ( `userId` VARCHAR , `bMsgId` VARCHAR , `mId` INTEGER PRIMARY KEY AUTOINCREMENT );";

    private static final String sqlCreate = "CREATE TABLE IF NOT EXISTS `chat_message` ( `userId` VARCHAR , `appId` VARCHAR , `mk` VARCHAR , `mct` BIGINT ,  `localTime` BIGINT , `isRead` VARCHAR , `mData` VARCHAR , `msgDirection` VARCHAR , `msgStatus` VARCHAR , `mSum` VARCHAR , `bTime` BIGINT , `mType` VARCHAR , `mExt` VARCHAR , `toId` VARCHAR ,  `isExt` VARCHAR , `isSc` VARCHAR , `bMsgId` VARCHAR , `ext` VARCHAR , `reserv1` VARCHAR , `reserv2` VARCHAR , `mBox` VARCHAR, `shopId` VARCHAR, `isMsgProxySend` VARCHAR ,  `publicBizType` VARCHAR ,  `lifeTemplateId` VARCHAR ,  `isLifeData` VARCHAR ,  `contentId` VARCHAR ,  `mId` INTEGER PRIMARY KEY AUTOINCREMENT );";

    public static void excuteCreateNewsIdTable(SQLiteDatabase db) {
        try {
            // All four statements use IF NOT EXISTS, so repeating this call is harmless; if one
            // throws, the statements after it are skipped and only a log line remains.
            db.execSQL(newsIdTableCreate);
            db.execSQL(newsIdSqlIndex1);
            db.execSQL(newsIdSqlIndex2);
            db.execSQL(newsIdSqlIndex3);
        } catch (SQLException ex) {
            LoggerFactory.getTraceLogger().error(LOGTAG, "excuteCreateNewsIdTable:[ SQLException=" + ex + " ]");
        }
    }
    /**
     * The execution sql statement : create table
     */
    public static void excuteCreateTable(SQLiteDatabase db) {
        try {
            // The table is created before its indexes because the indexes refer to chat_message
            // and fail if it is absent.
            db.execSQL(sqlCreate);
            db.execSQL(sqlIndex1);
            db.execSQL(sqlIndex2);
        } catch (SQLException ex) {
            LoggerFactory.getTraceLogger().error(LOGTAG, "excuteCreateTable:[ SQLException=" + ex + " ]");
        }
    }

    /**
     * The execution sql statement : drop table
     */
    public static void dropTable(SQLiteDatabase db) {
        try {
            String sql = "drop table if exists "+TABLE_NAME;
            // Only chat_message is dropped and news_ids stays; SQLite removes the table's indexes
            // along with it.
            db.execSQL(sql);
        } catch (SQLException ex) {
            LoggerFactory.getTraceLogger().error(LOGTAG, "dropTable:[ SQLException=" + ex + " ]");
        }
    }

    public ChatMsgTable() {
        // An open failure is logged here rather than thrown, which leaves db null; later calls
        // retry the open.
        try {
            initWriteDataBase();
        } catch (Exception ex) {
            LoggerFactory.getTraceLogger().error(LOGTAG, "ChatMsgTable:[ Exception=" + ex + " ]");
        }
        // Boolean.FALSE unboxes to false, so this block never runs.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Double-checked locking on this instance: the outer test skips the lock once db is set, and
     * the inner test stops two racing threads from both assigning it.
     */
    private void initWriteDataBase() {
        if (db == null) {
            synchronized (this) {
                if (db == null) {
                    db = ChatMsgDbHelper.getInstance(AlipayApplication.getInstance().getApplicationContext()).getWritableDatabase();
                }
            }
        }
    }

    public long insert(ContentValues values) {
        try {
            initWriteDataBase();
            // Returns the new row's mId, or -1 when the insert fails, for example on a duplicate
            // userId and mk pair, or when opening the database threw.
            return db.insert(TABLE_NAME, null, values);
        } catch (Exception ex) {
            LoggerFactory.getTraceLogger().error(LOGTAG, "insert:[ Exception=" + ex + " ]");
        }
        return -1;
    }

    public long insertNewsIds(String userid, String msgId) {
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("userId", userid);
            values.put("bMsgId", msgId);
            initWriteDataBase();
            // Holds the row id of the new news_ids entry, or -1 if the pair already exists or
            // anything above threw.
            result = db.insert(ChatMsgTable.TABLE_NAME_NEWS_IDS, null, values);
        } catch (Exception ex) {
            LoggerFactory.getTraceLogger().error(LOGTAG, "insertNewsIds:[ Exception=" + ex + " ]");
        }
        return result;
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        int result = 0;
        try {
            initWriteDataBase();
            // Returns the count of rows changed; it is 0 both when nothing matched and when an
            // exception was caught, so the two cases look the same.
            result = db.update(TABLE_NAME, values, whereClause, whereArgs);
        } catch (Exception ex) {
            LoggerFactory.getTraceLogger().error(LOGTAG, "delete:[ Exception=" + ex + " ]");
        }
        return result;
    }

    public int delete(String whereClause, String[] whereArgs) {
        int result = 0;
        try {
            initWriteDataBase();
            result = db.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception ex) {
            LoggerFactory.getTraceLogger().error(LOGTAG, "delete:[ Exception=" + ex + " ]");
        }
        return result;
    }

    /**
     * The caller must close a non-null Cursor; null means the query threw.
     */
    public Cursor query(String[] columns, String whereClause, String[] whereArgs, String groupBy, String having, String orderBy) {
        Cursor result = null;
        try {
            initWriteDataBase();
            result = db.query(TABLE_NAME, columns, whereClause, whereArgs, groupBy, having, orderBy);
        } catch (Exception ex) {
            LoggerFactory.getTraceLogger().error(LOGTAG, "query:[ Exception=" + ex + " ]");
        }
        return result;
    }

    /**
     * execute a sql language,  please use select
     * @return if error , return null
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor result = null;
        try {
            initWriteDataBase();
            // Any SQL text is passed through with its bind arguments; unlike query, it is not
            // limited to chat_message.
            result = db.rawQuery(sql, selectionArgs);
        } catch (Exception ex) {
            LoggerFactory.getTraceLogger().error(LOGTAG, "rawQuery:[ Exception=" + ex + " ]");
        }
        return result;
    }

    /**
     * execute a sql language
     * @param sql     sql statement
     */
    public void execSQL(String sql) {
        // Locks the same monitor that initWriteDataBase uses, so only one execSQL runs at a time
        // per instance; the other methods run without this lock.
        synchronized (this) {
            try {
                initWriteDataBase();
                db.execSQL(sql);
            } catch (Exception ex) {
                LoggerFactory.getTraceLogger().error(LOGTAG, "execSQL:[ Exception=" + ex + " ]");
            }
        }
    }


    public String getTableName() {
        return TABLE_NAME;
    }

}
