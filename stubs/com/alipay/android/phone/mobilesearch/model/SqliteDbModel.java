// Stands in for the local search SDK (a bundle not in this source): a database the search reads,
// handed over open by its owner (the SDK took the native handle of the encrypted database).
package com.alipay.android.phone.mobilesearch.model;

import android.database.sqlite.SQLiteDatabase;

public class SqliteDbModel {
    final String path;
    public final String name;
    private SQLiteDatabase db;

    public SqliteDbModel(String path, String name, SQLiteDatabase db) {
        this.path = path;
        this.name = name;
        this.db = db;
    }

    /** The owner closes the database: later searches open the file again. */
    public synchronized void onDbClosing() {
        db = null;
    }

    synchronized SQLiteDatabase database() {
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        }
        return db;
    }
}
