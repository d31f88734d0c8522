/*
 * Opens one shared SQLite database file for the life module through ORMLite, creating tables for
 * the home, broadcast-message and setting beans when the file is first created. Callers get the
 * single helper from getInstance and then fetch per-entity DAOs through getDao. getDao caches each
 * DAO by its class's simple name until close discards the cache along with the connection.
 */
package com.alipay.mobile.life.model.db;

import android.content.Context;

import android.database.sqlite.SQLiteDatabase;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.life.model.bean.LifeBroadcastMsg;
import com.alipay.mobile.life.model.bean.LifeHome;
import com.alipay.mobile.life.model.bean.LifeSetting;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class LifeDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TABLE_NAME = "public_life.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * DAO cache keyed by entity simple name; getDao reads and fills it while synchronized on this.
     */
    private Map<String, Dao> daos = new HashMap<String, Dao>();
    private static final String TAG = "LifeDatabaseHelper";  

    // Key point: Singleton pattern.
    private static LifeDatabaseHelper instance; 

    private LifeDatabaseHelper(Context context) {
        // Version 1 is handed to SQLiteOpenHelper, so onUpgrade runs only after this number is
        // raised.
        super(context, TABLE_NAME, null, DATABASE_VERSION);
        // The served ORMLite opens plain SQLite: there is no database password (setPassword) to set.
        setWriteAheadLoggingEnabled(true);
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static LifeDatabaseHelper getInstance(Context context) {
        synchronized (LifeDatabaseHelper.class) {
            // Only the application context is kept, so the long-lived instance does not hold on to
            // an activity.
            context = context.getApplicationContext();
            if (instance == null) {
                synchronized (LifeDatabaseHelper.class) {
                    if (instance == null) {
                        instance = new LifeDatabaseHelper(context);
                    }
                }
            }

            return instance;
        }
    }

    @Override
    public void close() {
        super.close();
        // The cache is cleared after the superclass closes, so a later getDao asks ORMLite for a
        // new DAO rather than returning one tied to the closed connection.
        daos.clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Dao getDao(Class clazz) throws SQLException {
        synchronized (this) {
            Dao dao = null;
            String className = clazz.getSimpleName();
            if (daos.containsKey(className)) {
                dao = daos.get(className);
            }
            // A missing key and a stored null are both treated as a miss, so the DAO is created
            // and cached.
            if (dao == null) {
                dao = super.getDao(clazz);
                daos.put(className, dao);
            }
            return dao;
        }
    }

    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase sqLiteDatabase,
                         ConnectionSource connectionSource) {
        try {
            // Tables are created in order. If one call throws, the remaining tables are skipped
            // and the error is only logged, so onCreate still returns normally.
            TableUtils.createTable(connectionSource, LifeHome.class);
            TableUtils.createTable(connectionSource, LifeBroadcastMsg.class);
            TableUtils.createTable(connectionSource, LifeSetting.class);
        } catch (SQLException e) {
            LogCatLog.e(TAG, "exception", e);
        }
    }

    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase sqLiteDatabase,
                          ConnectionSource connectionSource, int i, int i2) {
    }

}
