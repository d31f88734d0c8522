/*
 * Opens the SDK's SQLite database and hands table creation and version upgrades to static
 * AppScanDao methods, passing the owning dao along.
 */
package com.ali.money.shield.mssdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
    final AppScanDao dao;

    DatabaseHelper(AppScanDao appScanDao, Context context, String name, CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
        this.dao = appScanDao;
    }

    public void onCreate(SQLiteDatabase database) {
        AppScanDao.createTables(this.dao, database);
    }

    /**
     * Left empty so a lower requested version is accepted as is; SQLiteOpenHelper's default
     * downgrade throws instead.
     */
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        AppScanDao.upgradeTables(this.dao, database, oldVersion, newVersion);
    }
}
