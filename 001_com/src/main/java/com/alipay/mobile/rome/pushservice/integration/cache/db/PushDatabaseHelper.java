/*
 * Opens push_msg.db at schema version 2 through SQLiteOpenHelper and creates or upgrades its three
 * tables. getInstance keeps one helper per process. The static get*Table methods wrap that same
 * helper, so getInstance must have been called before any of them.
 */
package com.alipay.mobile.rome.pushservice.integration.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.rome.pushservice.integration.cache.db.table.BizMsgTable;
import com.alipay.mobile.rome.pushservice.integration.cache.db.table.MergeMsgTable;
import com.alipay.mobile.rome.pushservice.integration.cache.db.table.MsgIdMapTable;

/**
 * 文件push_msg.db操作帮助类
 */
public class PushDatabaseHelper extends SQLiteOpenHelper {
    /**
     * 日志记录
     */
    public static final String LOG_TAG = "AlipayPush_" + PushDatabaseHelper.class.getSimpleName();

    private static volatile PushDatabaseHelper instance;

    private PushDatabaseHelper(Context context, String name) {
        // SQLiteOpenHelper compares version 2 with the stored version to choose between onCreate
        // and onUpgrade.
        super(context, name, null, 2);
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }


    /**
     * 数据库单例获取接口
     */
    public static PushDatabaseHelper getInstance(Context context) {
        synchronized (PushDatabaseHelper.class) {
            LoggerFactory.getTraceLogger().debug(LOG_TAG, "getInstance: ");
            if (instance == null) {
                String path = "push_msg.db";
                instance = new PushDatabaseHelper(context, path);
            }
            return instance;
        }
    }
    /**
     * push_mergemsg数据表
     */
    public static MessageTable getMergeMsgTable() {
        // Each call builds a new wrapper. Each wrapper asks the helper for its writable database,
        // which the helper opens once and then hands back.
        return new MergeMsgTable(instance);
    }
    /**
     * push_bizmsg数据表
     */
    public static MessageTable getBizMsgTable() {
        return new BizMsgTable(instance);
    }

    /**
     * MsgIdMap数据表
     */
    public static MessageTable getMsgIdMapTable() {
        return new MsgIdMapTable(instance);
    }

    /**
     * 初始化时创建数据表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LoggerFactory.getTraceLogger().debug(LOG_TAG, "onCreate: ");
        // Runs when the database file is first created, so all three tables are made here.
        MergeMsgTable.createTable(db);
        BizMsgTable.createTable(db);
        MsgIdMapTable.createTable(db);
    }

    /**
     * 版本变更时维护数据表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LoggerFactory.getTraceLogger().warn(LOG_TAG, "onUpgrade: ");
        // Only the 1 to 2 step is handled: it adds push_bizmsg and push_msgidmap and leaves
        // push_mergemsg as it is. IF NOT EXISTS makes a repeated create harmless.
        if (oldVersion == 1 && newVersion == 2) {
            BizMsgTable.createTable(db);
            MsgIdMapTable.createTable(db);
        }
    }

}
