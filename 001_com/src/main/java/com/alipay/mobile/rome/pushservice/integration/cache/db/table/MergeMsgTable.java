/*
 * Wraps push_mergemsg in push_msg.db. The helper runs the static createTable only from onCreate,
 * since onUpgrade leaves this table alone. An instance keeps the helper's writable database and
 * forwards insert, raw query and delete to it.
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
 * push_mergemsg数据表
 */
public class MergeMsgTable implements MessageTable {
    /**
     * 日志记录
     */
    public static final String LOG_TAG = "AlipayPush_" + MergeMsgTable.class.getSimpleName();
    private SQLiteDatabase database;

    public MergeMsgTable(SQLiteOpenHelper openHelper) {
        // Getting the writable database may create or upgrade push_msg.db the first time it is
        // opened.
        database = openHelper.getWritableDatabase();
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static String getTableName() {
        return "push_mergemsg";
    }

    /**
     * 创建数据表
     */

    public static void createTable(SQLiteDatabase database) {
        // Builds eleven columns. Only id has a constraint, a primary key filled by AUTOINCREMENT,
        // so the other columns accept null and duplicates. The ", " separators after mTemId differ
        // in spacing but do not change the SQL.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append("`").append(getTableName()).append("`").append(" ( ");
        builder.append("`noticeId` VARCHAR").append(" , ");
        builder.append("`msgId` VARCHAR").append(" , ");
        builder.append("`localTime` BIGINT").append(" , ");
        builder.append("`title` VARCHAR").append(" , ");
        builder.append("`content` VARCHAR").append(" , ");
        builder.append("`mTemId` BIGINT").append(" , ");
        builder.append("`mTxt` VARCHAR").append(", ");
        builder.append("`mUri` VARCHAR").append(", ");
        builder.append("`msgStatus` VARCHAR").append(", ");
        builder.append("`reserv1` VARCHAR").append(", ");
        builder.append("`id` INTEGER PRIMARY KEY AUTOINCREMENT").append(" );");

        String createSql = builder.toString();
        try {
            database.execSQL(createSql);
        } catch (SQLException e) {
            // Logged under this class's tag and rethrown unchanged.
            LoggerFactory.getTraceLogger().error(LOG_TAG, "excuteCreateTable:[ SQLException=" + e + " ]");
            throw e;
        }
    }

    @Override
    public final int delete(String where, String[] whereArgs) {
        // Returns the number of rows deleted. whereArgs fill the ? marks in where, in order.
        return database.delete(getTableName(), where, whereArgs);
    }

    @Override
    public final long insert(ContentValues values) {
        // Returns the new row ID, or -1 when the insert fails.
        return database.insert(getTableName(), null, values);
    }

    @Override
    public final Cursor query(String sql, String[] selectionArgs) {
        // The caller must close the returned cursor.
        return database.rawQuery(sql, selectionArgs);
    }
}
