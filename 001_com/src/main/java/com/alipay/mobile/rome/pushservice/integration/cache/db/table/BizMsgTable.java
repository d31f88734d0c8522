/*
 * Wraps the push_bizmsg table of push_msg.db. The helper calls the static createTable when the
 * database is created or upgraded. An instance holds the helper's writable database and passes
 * inserts, raw queries and deletes straight to it.
 */
package com.alipay.mobile.rome.pushservice.integration.cache.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.pushservice.integration.cache.db.MessageTable;

/**
 * push_bizmsg数据表
 */
public class BizMsgTable implements MessageTable {
    /**
     * 日志记录
     */
    public static final String LOG_TAG = "AlipayPush_" + BizMsgTable.class.getSimpleName();
    private SQLiteDatabase database;

    public BizMsgTable(SQLiteOpenHelper openHelper) {
        // Opening the writable database here may run the helper's onCreate or onUpgrade on first
        // use.
        database = openHelper.getWritableDatabase();
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static String getTableName() {
        return "push_bizmsg";
    }

    /**
     * 创建数据表
     */
    public static void createTable(SQLiteDatabase database) {
        // Columns are backquoted. bMsgCount defaults to 1 when an insert omits it, and id is
        // filled by AUTOINCREMENT. IF NOT EXISTS keeps an existing table and its rows.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append("`").append(getTableName()).append("`").append(" ( ");
        builder.append("`noticeId` VARCHAR").append(" , ");
        builder.append("`msgId` VARCHAR").append(" , ");
        builder.append("`localTime` BIGINT").append(" , ");
        builder.append("`bBId` VARCHAR").append(" , ");
        builder.append("`bSBId` VARCHAR").append(" , ");
        builder.append("`bMsgCount` INTEGER DEFAULT 1").append(" , ");
        builder.append("`presKey1` VARCHAR").append(" , ");
        builder.append("`presKey2` VARCHAR").append(" , ");
        builder.append("`id` INTEGER PRIMARY KEY AUTOINCREMENT").append(" );");

        String createSql = builder.toString();
        try {
            database.execSQL(createSql);
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(LOG_TAG, "excuteCreateTable:[ SQLException=" + e + " ]");
            throw e;
        }

    }

    @Override
    public final int delete(String where, String[] whereArgs) {
        // A null where clause removes every row of push_bizmsg.
        return database.delete(getTableName(), where, whereArgs);
    }

    @Override
    public final long insert(ContentValues values) {
        // With a null column hack, an empty values set makes the insert fail and return -1.
        return database.insert(getTableName(), null, values);
    }

    @Override
    public final Cursor query(String sql, String[] selectionArgs) {
        // The SQL is run as given, so it can read any table. The caller owns the cursor and must
        // close it.
        return database.rawQuery(sql, selectionArgs);
    }
}
