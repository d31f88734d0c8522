/*
 * Wraps push_msgidmap in push_msg.db, the table MsgIdMapManager uses. The helper runs createTable
 * both on create and on the 1 to 2 upgrade. An instance holds the writable database and forwards
 * insert, raw query and delete unchanged.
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
 * 消息ID映射数据表 push_msgidmap
 */
public class MsgIdMapTable implements MessageTable {
    /**
     * 日志记录
     */
    public static final String LOG_TAG = "AlipayPush_" + MsgIdMapTable.class.getSimpleName();
    private SQLiteDatabase database;

    public MsgIdMapTable(SQLiteOpenHelper openHelper) {
        // Opens push_msg.db through the helper, first creating or upgrading it if needed.
        database = openHelper.getWritableDatabase();
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static String getTableName() {
        return "push_msgidmap";
    }

    /**
     * 创建数据表
     */
    public static void createTable(SQLiteDatabase database) {
        // tMsgId has no index or unique constraint, so the same tMsgId can appear in several rows.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append("`").append(getTableName()).append("`").append(" ( ");
        builder.append("`noticeId` VARCHAR").append(" , ");
        builder.append("`msgId` VARCHAR").append(" , ");
        builder.append("`tMsgId` VARCHAR").append(" , ");
        builder.append("`presKey1` VARCHAR").append(" , ");
        builder.append("`presKey2` VARCHAR").append(" , ");
        builder.append("`id` INTEGER PRIMARY KEY AUTOINCREMENT").append(" );");

        String createSql = builder.toString();
        try {
            database.execSQL(createSql);
        } catch (SQLException e) {
            // Logged and rethrown, so the error still reaches the helper's caller.
            LoggerFactory.getTraceLogger().error(LOG_TAG, "excuteCreateTable:[ SQLException=" + e + " ]");
            throw e;
        }
    }

    @Override
    public final int delete(String where, String[] whereArgs) {
        // MsgIdMapManager passes "tMsgId = ? " here with one argument.
        return database.delete(getTableName(), where, whereArgs);
    }

    @Override
    public final long insert(ContentValues values) {
        // Columns missing from values are stored as null. The return is the row ID, or -1 on
        // failure.
        return database.insert(getTableName(), null, values);
    }

    @Override
    public final Cursor query(String sql, String[] selectionArgs) {
        // Runs the given SQL with selectionArgs bound to its ? marks in order.
        return database.rawQuery(sql, selectionArgs);
    }
}
