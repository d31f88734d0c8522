/*
 * Common interface of the three push table wrappers: insert a row, run raw SQL against the
 * database, and delete rows matching a where clause with bound arguments.
 */
package com.alipay.mobile.rome.pushservice.integration.cache.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 与数据库表进行交互
 */
public interface MessageTable {
    /**
     * 类校验占位
     */
    public static Class type = Boolean.TRUE ? String.class : ClassVerifier.class;

    long insert(ContentValues values);

    Cursor query(String sql, String[] selectionArgs);

    int delete(String where, String[] whereArgs);
}
