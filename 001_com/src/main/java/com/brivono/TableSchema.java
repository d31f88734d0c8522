/*
 * Contract for a SQLite table: its name and how to create it.
 */
package com.brivono;

import android.database.sqlite.SQLiteDatabase;

public interface TableSchema {
    /**
     * Table name
     */
    String tableName();

    /**
     * Table Create
     */
    void createTable(SQLiteDatabase db);
}
