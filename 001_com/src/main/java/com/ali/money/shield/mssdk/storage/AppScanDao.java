package com.ali.money.shield.mssdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scan store: table "a" holds one row per installed app, keyed by package name (column b),
 * with its digests and the last cloud verdict.
 */
public class AppScanDao {
    private static final String[] COLUMNS = {"b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p"};
    private static AppScanDao instance;
    private final DatabaseHelper helper;

    private AppScanDao(Context context) {
        this.helper = new DatabaseHelper(this, context, "mssdk_scan.db", null, 1);
    }

    public static synchronized AppScanDao getInstance(Context context) {
        if (instance == null) {
            instance = new AppScanDao(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    static void createTables(AppScanDao dao, SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS a (b TEXT PRIMARY KEY, c TEXT, d TEXT, e INTEGER, f TEXT, g TEXT,"
                + " h INTEGER, i INTEGER, j INTEGER, k INTEGER, l INTEGER, m INTEGER, n TEXT, o TEXT, p TEXT)");
    }

    static void upgradeTables(AppScanDao dao, SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS a");
        createTables(dao, database);
    }

    static ContentValues toContentValues(AppScanDao dao, AppVirusScanInfo info) {
        if (info == null || info.pkgName == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("b", info.pkgName);
        values.put("c", info.appName);
        values.put("d", info.verName);
        values.put("e", info.fileSize);
        values.put("f", info.fileMD5String);
        values.put("g", info.sigMD5String);
        values.put("h", info.latestUpdateTime);
        values.put("i", info.checkTime);
        values.put("j", info.isVirus ? 1 : 0);
        values.put("k", info.isCtu ? 1 : 0);
        values.put("l", info.virusType);
        values.put("m", info.virusLevel);
        values.put("n", info.virusName);
        values.put("o", info.virusDesc);
        values.put("p", info.genuinePkgName);
        return values;
    }

    int delete(String table, String where, String[] args) {
        return helper.getWritableDatabase().delete(table, where, args);
    }

    long insert(String table, ContentValues values) {
        return helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private synchronized void run(DatabaseOperation operation) {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        try {
            operation.execute(database);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logError("MS-SDK", e.getLocalizedMessage());
        } finally {
            database.endTransaction();
        }
    }

    public void saveApps(Map<String, AppVirusScanInfo> apps) {
        run(new ScanInfoInserter(this, apps));
    }

    public void deleteApps(List<AppVirusScanInfo> apps) {
        run(new ScanInfoDeleter(this, apps));
    }

    public synchronized List<AppVirusScanInfo> queryAll() {
        List<AppVirusScanInfo> list = new ArrayList<AppVirusScanInfo>();
        Cursor cursor = helper.getReadableDatabase().query("a", COLUMNS, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                AppVirusScanInfo info = new AppVirusScanInfo();
                info.pkgName = cursor.getString(0);
                info.appName = cursor.getString(1);
                info.verName = cursor.getString(2);
                info.fileSize = cursor.getLong(3);
                info.fileMD5String = cursor.getString(4);
                info.sigMD5String = cursor.getString(5);
                info.latestUpdateTime = cursor.getLong(6);
                info.checkTime = cursor.getLong(7);
                info.isVirus = cursor.getInt(8) == 1;
                info.isCtu = cursor.getInt(9) == 1;
                info.virusType = cursor.getInt(10);
                info.virusLevel = cursor.getInt(11);
                info.virusName = cursor.getString(12);
                info.virusDesc = cursor.getString(13);
                info.genuinePkgName = cursor.getString(14);
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Stored apps keyed by package name. */
    public Map<String, AppVirusScanInfo> getAllApps() {
        Map<String, AppVirusScanInfo> map = new HashMap<String, AppVirusScanInfo>();
        for (AppVirusScanInfo info : queryAll()) {
            map.put(info.pkgName, info);
        }
        return map;
    }

    /** Closes the connection once a batch of writes is done; the next call reopens it. */
    public synchronized void sync() {
        helper.close();
    }
}
