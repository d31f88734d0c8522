/*
 * Stores dynamic-release resource configuration rows in one SQLite table and answers the apply,
 * rollback and previous-version questions asked about them. Rows arrive unprocessed through
 * insertDynamicResourceItem. updateDynamicResourceItemProcessed then promotes them to processed
 * and prunes other versions. They are read back as processed-only lists, which dedupeModels first
 * strips of status-0 rows and their matching partners. clear and the version 1 to 2 upgrade both
 * rebuild the table the same way: read the processed rows, wipe the table, and reinsert them
 * through toInsertSql. Public operations lock on the shared singleton, and every cursor loop
 * depends on the column order fixed in onCreate.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opened at schema version 2. The processed flag is kept as the text 'true' or 'false' in a
 * BOOLEAN column, so every filter and read compares against those strings rather than 1 or 0.
 */
public class DynamicReleaseDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Built lazily by getInstance and then shared by every caller, so the synchronized (this)
     * blocks below serialize all work that goes through it.
     */
    private static DynamicReleaseDatabaseHelper instance = null;
    public static final String DYNAMIC_RELEASE_DB = "dynamic_release.db";

    @Deprecated
    public static final String DYNAMIC_RELEASE_DB_CRYPTO = "DynamicRelease.db";

    private DynamicReleaseDatabaseHelper(Context context) {
        // The version 2 passed here is what triggers onUpgrade or onDowngrade for older or newer
        // files. The error handler only logs, so a corrupted file is left in place instead of
        // being deleted as the platform's default handler would do.
        super(context, DYNAMIC_RELEASE_DB, null, 2, new DatabaseErrorHandler() {

            @Override
            public void onCorruption(SQLiteDatabase db) {
                TraceLogger.w("DynamicRelease", "onCorruption(" + db + ")");
            }
        });
    }

    /**
     * Creates the helper on the first call under a class lock. The context given on that first
     * call is the one kept; contexts passed on later calls are ignored.
     */
    public static DynamicReleaseDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicReleaseDatabaseHelper.class) {
                if (instance == null) {
                    instance = new DynamicReleaseDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db /* 数据库 */) {
        final String debugTag = "DynamicRelease";
        TraceLogger.d(debugTag, "DynamicReleaseDatabaseHelper.onCreate()");
        // Column order here fixes the cursor indexes 0 to 10 read by every loop in this class:
        // _id, drt, drv, resType, resStatus, resVersion, resId, fileMD5, fileContent, fileUrl,
        // processed. Reordering or inserting a column shifts them all.
        final String sql = "CREATE TABLE IF NOT EXISTS " + DynamicReleaseModel.TABLE_NAME
                + " (" + DynamicReleaseModel._ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
                + DynamicReleaseModel.COLUMN_NAME_DRT + " TEXT NOT NULL,"
                + DynamicReleaseModel.COLUMN_NAME_DRV + " TEXT NOT NULL,"
                + DynamicReleaseModel.COLUMN_NAME_RES_TYPE + " TEXT,"
                + DynamicReleaseModel.COLUMN_NAME_RES_STATUS + " INTEGER NOT NULL,"
                + DynamicReleaseModel.COLUMN_NAME_RES_VERSION + " TEXT NOT NULL,"
                + DynamicReleaseModel.COLUMN_NAME_RES_ID + " TEXT NOT NULL,"
                + DynamicReleaseModel.COLUMN_NAME_FILE_MD5 + " TEXT,"
                + DynamicReleaseModel.COLUMN_NAME_FILE_CONTENT + " TEXT,"
                + DynamicReleaseModel.COLUMN_NAME_FILE_URL + " TEXT,"
                + DynamicReleaseModel.COLUMN_NAME_PROCESSED + " BOOLEAN NOT NULL" + ")";
        TraceLogger.d(debugTag, "db.execSQL(" + sql + ")");
        // IF NOT EXISTS makes this harmless both on first creation and when onUpgrade calls it
        // right after dropping the table.
        db.execSQL(sql);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reuses onUpgrade. Because the helper always opens at version 2, a downgrade from any
        // higher version arrives with oldVersion other than 1 and takes the branch that drops
        // every row.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final String debugTag = "DynamicRelease";
        final String sql = "DROP TABLE IF EXISTS " + DynamicReleaseModel.TABLE_NAME;
        TraceLogger.d(debugTag, "DynamicReleaseDatabaseHelper.onUpgrade(" + oldVersion + "->" + newVersion + ")");

        // Only the 1 to 2 path keeps data. Any other pair of versions ends with an empty, freshly
        // created table.
        switch (newVersion) {
            case 2: {
                if (1 == oldVersion) {
                    // Must run before the drop below. It reads the old table's processed rows,
                    // already deduped, and expects the old columns in the same positions as the
                    // new schema.
                    List<DynamicReleaseModel> models = queryProcessedModels(db);
                    LoggerFactory.getTraceLogger().info(debugTag, "onUpgrade() models=" + StringUtil.collection2String(models));

                    db.execSQL(sql); // 删除旧表
                    onCreate(db); // 建立新表

                    if (models != null && !models.isEmpty()) {
                        // Reinserts all kept rows inside one transaction. toInsertSql leaves out
                        // _id, so the rows get fresh ids that keep their original ascending order.
                        db.beginTransaction();
                        try {
                            for (DynamicReleaseModel model : models) {
                                final String insertSql = toInsertSql(model);
                                TraceLogger.d(debugTag, "db.execSQL(" + insertSql + ")");
                                db.execSQL(insertSql);
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }
                } else {
                    TraceLogger.d(debugTag, "db.execSQL(" + sql + ")");
                    db.execSQL(sql); // 删除旧表
                    onCreate(db); // 建立新表
                }
                break;
            }
            default: {
                TraceLogger.d(debugTag, "db.execSQL(" + sql + ")");
                db.execSQL(sql); // 删除旧表
                onCreate(db); // 建立新表
                break;
            }
        }
    }

    /**
     * Migration-only variant that works on the database handed to onUpgrade. getReadableDatabase
     * cannot be called while the helper is still opening, so this variant takes the database
     * directly instead.
     */
    private List<DynamicReleaseModel> queryProcessedModels(SQLiteDatabase db) {
        final String debugTag = "DynamicRelease";
        final String sql = "SELECT * FROM " + DynamicReleaseModel.TABLE_NAME
                + " WHERE " + DynamicReleaseModel.COLUMN_NAME_PROCESSED + "=?"
                + " ORDER BY " + DynamicReleaseModel._ID + " ASC";
        TraceLogger.d(debugTag, "db.rawQuery(" + sql + ")");

        List<DynamicReleaseModel> retModels = null;
        // processed is matched against the text "true". When no row matches, the method returns
        // null rather than an empty list.
        Cursor cursor = db.rawQuery(sql, new String[]{Boolean.TRUE.toString()}); // 读取老数据
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                retModels = new ArrayList<DynamicReleaseModel>(cursor.getCount());
                int id;
                String drt;
                String drv;
                String resType;
                int resStatus;
                String resVersion;
                String resId;
                String fileMD5;
                String fileContent;
                String fileUrl;
                boolean processed;
                do {
                    id = cursor.getInt(0);
                    drt = cursor.getString(1);
                    drv = cursor.getString(2);
                    resType = cursor.getString(3);
                    resStatus = cursor.getInt(4);
                    resVersion = cursor.getString(5);
                    resId = cursor.getString(6);
                    fileMD5 = cursor.getString(7);
                    fileContent = cursor.getString(8);
                    fileUrl = cursor.getString(9);
                    // parseBoolean turns the stored text 'true' into true and anything else,
                    // including a null column, into false.
                    processed = Boolean.parseBoolean(cursor.getString(10));
                    DynamicReleaseModel model = new DynamicReleaseModel();
                    model.id = id;
                    model.drt = drt;
                    model.drv = drv;
                    model.resType = resType;
                    model.resStatus = resStatus;
                    model.resVersion = resVersion;
                    model.resId = resId;
                    model.fileMD5 = fileMD5;
                    model.fileContent = fileContent;
                    model.fileUrl = fileUrl;
                    model.processed = processed;
                    retModels.add(model);
                } while (cursor.moveToNext());
                // The deduped list stays in ascending _id order, so a status-0 row's partner is
                // always the earliest match.
                dedupeModels(retModels);
            }
            cursor.close();
        }
        return retModels;
    }

    /**
     * 查询指定drt和resId下processed=true的配置项，按_id升序排列
     */
    private List<DynamicReleaseModel> queryProcessedModels(String drt, String resId) {
        final String debugTag = "DynamicRelease";
        // Locks on the same instance as the writers, so a read never sees a half-finished insert,
        // clear or update made through this helper.
        synchronized (this) {
            final String sql = "SELECT * FROM " + DynamicReleaseModel.TABLE_NAME
                    + " WHERE " + DynamicReleaseModel.COLUMN_NAME_DRT + "=?"
                    + " AND " + DynamicReleaseModel.COLUMN_NAME_RES_ID + "=?"
                    + " AND " + DynamicReleaseModel.COLUMN_NAME_PROCESSED + "=?"
                    + " ORDER BY " + DynamicReleaseModel._ID + " ASC";
            TraceLogger.d(debugTag, "db.rawQuery(" + sql + ")");

            List<DynamicReleaseModel> retModels = null;
            // drt and resId are bound, not inlined, so they need no quoting. Both must be
            // non-null, since the platform rejects a null string bind argument.
            Cursor cursor = this.getReadableDatabase().rawQuery(sql, new String[]{drt, resId, Boolean.TRUE.toString()});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    retModels = new ArrayList<DynamicReleaseModel>(cursor.getCount());
                    do {
                        DynamicReleaseModel model = new DynamicReleaseModel();
                        model.id = cursor.getInt(0);
                        model.drt = cursor.getString(1);
                        model.drv = cursor.getString(2);
                        model.resType = cursor.getString(3);
                        model.resStatus = cursor.getInt(4);
                        model.resVersion = cursor.getString(5);
                        model.resId = cursor.getString(6);
                        model.fileMD5 = cursor.getString(7);
                        model.fileContent = cursor.getString(8);
                        model.fileUrl = cursor.getString(9);
                        model.processed = Boolean.parseBoolean(cursor.getString(10));
                        retModels.add(model);
                    } while (cursor.moveToNext());
                    // Callers scan the result from the end, so the last entry is the newest
                    // surviving row for this drt and resId.
                    dedupeModels(retModels);
                }
                cursor.close();
            }
            return retModels;
        }
    }

    /**
     * Status-0 entries act as cancellations. Each one is removed and also removes one other entry
     * with equal drt, resId and resVersion. Example: [A v1 s1 (_id 1), A v1 s0 (_id 2), A v2 s1
     * (_id 3)] loses A v1 s0 in the first pass. In the second pass A v1 s1 matches it, leaving
     * only A v2 s1. The list is changed in place.
     */
    private static void dedupeModels(List<DynamicReleaseModel> models) {
        List<DynamicReleaseModel> deleteModels = new ArrayList<DynamicReleaseModel>();
        // 移除所有resStatus为0的配置项
        Iterator<DynamicReleaseModel> iterator = models.iterator();
        while (iterator.hasNext()) {
            DynamicReleaseModel model = iterator.next();
            // resStatus is never null for rows built from the table, because the column is INTEGER
            // NOT NULL and getInt always yields a number.
            if (model.resStatus.intValue() == 0) {
                deleteModels.add(model);
                iterator.remove();
            }
        }
        // The pairing pass runs only when there is both something left to cancel and something to
        // cancel it with.
        if (!models.isEmpty() && !deleteModels.isEmpty()) {
            // 与resStatus为0的配置项drt、resId、resVersion都相同的配置项也一并移除
            Iterator<DynamicReleaseModel> modelIterator = models.iterator();
            while (modelIterator.hasNext()) {
                DynamicReleaseModel model = modelIterator.next();
                Iterator<DynamicReleaseModel> deleteModelIterator = deleteModels.iterator();
                while (deleteModelIterator.hasNext()) {
                    DynamicReleaseModel deleteModel = deleteModelIterator.next();
                    if (TextUtils.equals(model.drt, deleteModel.drt)
                            && TextUtils.equals(model.resId, deleteModel.resId)
                            && TextUtils.equals(model.resVersion, deleteModel.resVersion)) {
                        // Each status-0 entry cancels at most one remaining entry, the earliest by
                        // _id. It is then dropped from deleteModels so it cannot cancel a second
                        // one. Two status-0 copies are needed to remove two matching rows.
                        modelIterator.remove();
                        deleteModelIterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 检查Apply操作是否合法：
     * 如果drt+resId+resVersion存在processed=true的配置项，不能apply
     * @param drt 可变资源标识
     * @param resId 资源ID
     * @param resVersion 资源的版本号
     * @return 如果可以进行apply操作，返回true；否则返回false
     */
    public boolean checkApplyOperationLegal(String drt, String resId, String resVersion) {
        final String debugTag = "DynamicRelease";
        // Starts as allowed, so with no processed rows for this drt and resId, an apply is always
        // legal.
        boolean bRet = true;

        List<DynamicReleaseModel> models = queryProcessedModels(drt, resId);
        LoggerFactory.getTraceLogger().info(debugTag, "checkApplyOperationLegal() list="
                + StringUtil.collection2String(models));

        if (models != null && !models.isEmpty()) {
            // Any processed row with an equal resVersion decides the result, so scanning direction
            // does not change the answer; the break only stops early.
            for (int i = models.size() - 1; i >= 0; --i) { // 从大到小搜索
                DynamicReleaseModel model = models.get(i);
                if (model == null) {
                    continue;
                }
                if (TextUtils.equals(model.resVersion, resVersion)) {
                    bRet = false;
                    break;
                }
            }
        }

        LoggerFactory.getTraceLogger().verbose(debugTag,
                "checkApplyOperationLegal(drt=" + drt
                        + ", resId=" + resId
                        + ", resVersion=" + resVersion
                        + "): bRet=" + bRet
        );
        return bRet;
    }

    /**
     * 检查Rollback操作是否合法：
     * 如果drt+resId+resVersion存在processed=true的配置项，允许回滚
     * @param drt 可变资源标识
     * @param resId 资源ID
     * @param resVersion 资源的版本号
     * @return 允许回滚返回true；否则返回false
     */
    public boolean checkRollbackOperationLegal(String drt, String resId, String resVersion) {
        final String debugTag = "DynamicRelease";
        // Starts as refused, so a rollback is allowed only when a processed row with the same
        // resVersion exists.
        boolean bRet = false;

        List<DynamicReleaseModel> models = queryProcessedModels(drt, resId);
        LoggerFactory.getTraceLogger().info(debugTag, "checkRollbackOperationLegal() list="
                + StringUtil.collection2String(models));

        if (models != null && !models.isEmpty()) {
            // Same scan as the apply check with the outcome inverted. For any given input, exactly
            // one of the two checks returns true.
            for (int i = models.size() - 1; i >= 0; --i) { // 从大到小搜索
                DynamicReleaseModel model = models.get(i);
                if (model == null) {
                    continue;
                }
                if (TextUtils.equals(model.resVersion, resVersion)) {
                    bRet = true;
                    break;
                }
            }
        }

        LoggerFactory.getTraceLogger().verbose(debugTag,
                "checkRollbackOperationLegal(drt=" + drt
                        + ", resId=" + resId
                        + ", resVersion=" + resVersion
                        + "): bRet=" + bRet
        );
        return bRet;
    }

    /**
     * 转义单引号并加上引号，null写为'null'
     */
    private static String quote(String value) {
        // Doubles embedded single quotes and wraps the whole value in quotes; for example, O'x
        // becomes 'O''x'. A null value passes through String.valueOf first, so it is stored as
        // text and is never SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Builds a literal INSERT for a model that was read back from the table. _id is left out so
     * SQLite assigns a new one, and all values are inlined rather than bound.
     */
    private static String toInsertSql(DynamicReleaseModel model) {
        final String drt = model.drt;
        final String drv = model.drv;
        final String fileMD5 = model.fileMD5;
        final String fileContent = model.fileContent;
        final String fileUrl = model.fileUrl;
        final Integer resStatus = model.resStatus;
        final String resId = model.resId;
        final String resType = model.resType;
        final String resVersion = model.resVersion;
        final boolean processed = model.processed;
        // For an empty resType or fileContent, the expression concatenates a Java null, which
        // prints as the bare keyword null and so stores SQL NULL. Other null strings go through
        // quote instead. resStatus is inlined as its number, and processed as the quoted text
        // 'true' or 'false'.
        final String insertSqlFormat = "INSERT INTO " + DynamicReleaseModel.TABLE_NAME + "("
                // 插入
                + DynamicReleaseModel.COLUMN_NAME_DRT
                + "," + DynamicReleaseModel.COLUMN_NAME_DRV
                + "," + DynamicReleaseModel.COLUMN_NAME_RES_TYPE
                + "," + DynamicReleaseModel.COLUMN_NAME_RES_STATUS
                + "," + DynamicReleaseModel.COLUMN_NAME_RES_VERSION
                + "," + DynamicReleaseModel.COLUMN_NAME_RES_ID
                + "," + DynamicReleaseModel.COLUMN_NAME_FILE_MD5
                + "," + DynamicReleaseModel.COLUMN_NAME_FILE_CONTENT
                + "," + DynamicReleaseModel.COLUMN_NAME_FILE_URL
                + "," + DynamicReleaseModel.COLUMN_NAME_PROCESSED
                // 值
                + ") VALUES ("
                + quote(drt)
                + "," + quote(drv)
                + "," + (StringUtil.isEmpty(resType) ? null : quote(resType)) // resType为空时写入NULL
                + "," + resStatus
                + "," + quote(resVersion)
                + "," + quote(resId)
                + "," + quote(fileMD5)
                + "," + (StringUtil.isEmpty(fileContent) ? null : quote(fileContent)) // fileContent为空时写入NULL
                + "," + quote(fileUrl)
                + ",'" + processed + "'"
                + ")";
        return insertSqlFormat;
    }

    /**
     * Example: ("a", "r", null) gives DELETE FROM dynamic_release_item WHERE drt='a' AND
     * resId='r', which covers every version. With resVersion "2" it appends AND resVersion='2'.
     */
    private static String toDeleteSql(String drt, String resId, String resVersion) {
        final String deleteSqlFormat = "DELETE FROM " + DynamicReleaseModel.TABLE_NAME
                + " WHERE "
                + DynamicReleaseModel.COLUMN_NAME_DRT + "=" + quote(drt)
                + " AND "
                + DynamicReleaseModel.COLUMN_NAME_RES_ID + "=" + quote(resId)
                + (resVersion == null ? "" : // 如果为空，匹配所有的版本号
                " AND "
                        + DynamicReleaseModel.COLUMN_NAME_RES_VERSION + "=" + quote(resVersion)
        );
        return deleteSqlFormat;
    }

    /**
     * 删除所有processed=false的配置项，再以processed=false插入外部传进来的配置项（drt,drv,entityList）
     * @param drt 可变资源标识
     * @param drv 可变资源的版本号
     * @param entityList 与当前可变资源相关的所有配置列表
     */
    public void insertDynamicResourceItem(String drt, String drv, List<DynamicResourceItem> entityList) {
        final String debugTag = "DynamicRelease";
        synchronized (this) {
            // Obtained under the instance lock, so no other operation of this helper runs between
            // the delete and the inserts.
            SQLiteDatabase db = this.getWritableDatabase();
            final String deleteSqlFormat = "DELETE FROM " + DynamicReleaseModel.TABLE_NAME
                    + " WHERE " + DynamicReleaseModel.COLUMN_NAME_PROCESSED + "='false'";
            TraceLogger.d(debugTag, "db.execSQL(" + deleteSqlFormat + ")");
            // Removes unprocessed rows of every drt, not only the one passed in. It runs before,
            // and outside, the insert transaction below.
            db.execSQL(deleteSqlFormat); // 先删除processed=false的条目

            // A null or empty list leaves only the processed rows in the table.
            if (entityList != null && !entityList.isEmpty()) {
                db.beginTransaction();
                try {
                    for (DynamicResourceItem entity : entityList) {
                        final String resType = entity.resType;
                        final String resId = entity.resId;
                        final String fileMD5 = entity.fileMD5;
                        final String fileContent = entity.fileContent;
                        final String fileUrl = entity.fileUrl;
                        final Integer resStatus = entity.resStatus;
                        final String resVersion = entity.resVersion;
                        // Follows the same value rules as toInsertSql. Here drt and drv come from
                        // the arguments, and processed is always written as 'false'.
                        final String insertSqlFormat = "INSERT INTO " + DynamicReleaseModel.TABLE_NAME + "("
                                // 插入
                                + DynamicReleaseModel.COLUMN_NAME_DRT
                                + "," + DynamicReleaseModel.COLUMN_NAME_DRV
                                + "," + DynamicReleaseModel.COLUMN_NAME_RES_TYPE
                                + "," + DynamicReleaseModel.COLUMN_NAME_RES_STATUS
                                + "," + DynamicReleaseModel.COLUMN_NAME_RES_VERSION
                                + "," + DynamicReleaseModel.COLUMN_NAME_RES_ID
                                + "," + DynamicReleaseModel.COLUMN_NAME_FILE_MD5
                                + "," + DynamicReleaseModel.COLUMN_NAME_FILE_CONTENT
                                + "," + DynamicReleaseModel.COLUMN_NAME_FILE_URL
                                + "," + DynamicReleaseModel.COLUMN_NAME_PROCESSED
                                // 值
                                + ") VALUES ("
                                + quote(drt)
                                + "," + quote(drv)
                                + "," + (StringUtil.isEmpty(resType) ? null : quote(resType)) // resType为空时写入NULL
                                + "," + resStatus
                                + "," + quote(resVersion)
                                + "," + quote(resId)
                                + "," + quote(fileMD5)
                                + "," + (StringUtil.isEmpty(fileContent) ? null : quote(fileContent)) // fileContent为空时写入NULL
                                + "," + quote(fileUrl)
                                + ",'" + false + "'"
                                + ")";
                        TraceLogger.d(debugTag, "db.execSQL(" + insertSqlFormat + ")");
                        db.execSQL(insertSqlFormat);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 删除所有条目后，重新插入resId在retainResId中的processed=true的条目
     * @param retainResId 需要保留的资源ID列表
     */
    public void clear(Set<String> retainResId) {
        final String debugTag = "DynamicRelease";
        synchronized (this) {
            // Stays null when there is nothing to keep. In that case the later delete empties the
            // table and nothing is reinserted.
            List<DynamicReleaseModel> list = null;

            if (retainResId != null && !retainResId.isEmpty()) { // 存在必须保留的资源
                SQLiteDatabase db = this.getReadableDatabase();
                final String sql = "SELECT * FROM " + DynamicReleaseModel.TABLE_NAME
                        + " WHERE " + DynamicReleaseModel.COLUMN_NAME_PROCESSED + "=?"
                        + " ORDER BY " + DynamicReleaseModel._ID + " ASC";
                TraceLogger.d(debugTag, "db.rawQuery(" + sql + ")");
                // Only processed rows are candidates for keeping; unprocessed rows are always lost
                // by clear.
                Cursor cursor = db.rawQuery(sql, new String[]{Boolean.TRUE.toString()}); // 读取原始数据
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        list = new ArrayList<DynamicReleaseModel>(cursor.getCount());
                        int id;
                        String drt;
                        String drv;
                        String resType;
                        int resStatus;
                        String resVersion;
                        String resId;
                        String fileMD5;
                        String fileContent;
                        String fileUrl;
                        boolean processed;
                        do {
                            id = cursor.getInt(0);
                            drt = cursor.getString(1);
                            drv = cursor.getString(2);
                            resType = cursor.getString(3);
                            resStatus = cursor.getInt(4);
                            resVersion = cursor.getString(5);
                            resId = cursor.getString(6);
                            fileMD5 = cursor.getString(7);
                            fileContent = cursor.getString(8);
                            fileUrl = cursor.getString(9);
                            processed = Boolean.parseBoolean(cursor.getString(10));
                            DynamicReleaseModel model = new DynamicReleaseModel();
                            model.id = id;
                            model.drt = drt;
                            model.drv = drv;
                            model.resType = resType;
                            model.resStatus = resStatus;
                            model.resVersion = resVersion;
                            model.resId = resId;
                            model.fileMD5 = fileMD5;
                            model.fileContent = fileContent;
                            model.fileUrl = fileUrl;
                            model.processed = processed;
                            list.add(model);
                        } while (cursor.moveToNext());
                        // Deduping here means the rebuild permanently drops status-0 rows together
                        // with the rows they cancel.
                        dedupeModels(list);
                    }
                    cursor.close();
                }
                LoggerFactory.getTraceLogger().info(debugTag, "clear() models=" + StringUtil.collection2String(list));

                if (list != null && !list.isEmpty()) {
                    Iterator<DynamicReleaseModel> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        DynamicReleaseModel model = iterator.next();
                        // Keeps a row only when its resId is in the set, whatever its drt or
                        // version.
                        if (!retainResId.contains(model.resId)) { // 不需要保留则删除
                            iterator.remove();
                        }
                    }
                }
            }

            // The read above finishes before this wipe, so the kept rows are already held in
            // memory when the table is emptied.
            SQLiteDatabase db = this.getWritableDatabase();
            final String deleteSqlFormat = "DELETE FROM " + DynamicReleaseModel.TABLE_NAME;
            TraceLogger.d(debugTag, "db.execSQL(" + deleteSqlFormat + ")");
            db.execSQL(deleteSqlFormat); // 移除所有

            if (list != null && !list.isEmpty()) {
                // Reinserted in one transaction, with fresh _ids that follow the ascending order
                // of the old ones.
                db.beginTransaction();
                try {
                    for (DynamicReleaseModel model : list) {
                        final String insertSqlFormat = toInsertSql(model);
                        TraceLogger.d(debugTag, "db.execSQL(" + insertSqlFormat + ")");
                        db.execSQL(insertSqlFormat);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 将appliedEntities中resStatus为1的配置项标记为processed=true，并删除同一resId的其它版本；
     * 再删除removedEntities对应的配置项
     *
     * @param drt 可变资源标识
     * @param drv 可变资源的版本号
     * @param removedEntities 需要移除的配置项列表
     * @param appliedEntities 成功添加的配置项列表
     * @param sOverwriteDrt resId的集合，其中的资源只删除指定版本的配置项，其它资源删除所有版本的配置项
     */
    public void updateDynamicResourceItemProcessed(
                         String drt
            , String drv
            , List<DynamicReleaseEntity> removedEntities
            , List<DynamicReleaseEntity> appliedEntities
            , Set<String> sOverwriteDrt) {
        final String debugTag = "DynamicRelease";
        synchronized (this) {
            LoggerFactory.getTraceLogger().verbose(debugTag,
                    "updateDynamicResourceItemProcessed(drt=" + drt
                            + ", drv=" + drv
                            + ")"
            );

            // All updates and deletes share one transaction. If any statement throws,
            // setTransactionSuccessful is skipped and endTransaction rolls everything back.
            final SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            try {
                if (appliedEntities != null && !appliedEntities.isEmpty()) {
                    for (DynamicReleaseEntity entity : appliedEntities) { // 更新成功状态
                        final String resId = entity.resId;
                        final String resVersion = entity.resVersion;

                        // 将符合条件的配置项标记为已处理
                        final String updateSqlFormat =
                                "UPDATE " + DynamicReleaseModel.TABLE_NAME
                                        + " SET " + DynamicReleaseModel.COLUMN_NAME_PROCESSED + "='true'"
                                        + " WHERE "
                                        + DynamicReleaseModel.COLUMN_NAME_DRT + "=" + quote(drt)
                                        + " AND "
                                        + DynamicReleaseModel.COLUMN_NAME_RES_ID + "=" + quote(resId)
                                        + " AND "
                                        + DynamicReleaseModel.COLUMN_NAME_RES_VERSION + "=" + quote(resVersion)
                                        + " AND "
                                        + DynamicReleaseModel.COLUMN_NAME_RES_STATUS + "='1'";
                        TraceLogger.d(debugTag, "db.execSQL(" + updateSqlFormat + ")");
                        db.execSQL(updateSqlFormat); // 更新成功状态

                        // Runs after the update and removes every other version for this drt and
                        // resId, processed or not, so at most the applied version remains.
                        // Example: with v1 processed and v2 newly inserted with status 1, applying
                        // v2 marks v2 and deletes v1.
                        final String deleteSqlFormat =
                                "DELETE FROM " + DynamicReleaseModel.TABLE_NAME
                                        + " WHERE "
                                        + DynamicReleaseModel.COLUMN_NAME_DRT + "=" + quote(drt)
                                        + " AND "
                                        + DynamicReleaseModel.COLUMN_NAME_RES_ID + "=" + quote(resId)
                                        + " AND "
                                        + DynamicReleaseModel.COLUMN_NAME_RES_VERSION + "!=" + quote(resVersion);
                        TraceLogger.d(debugTag, "db.execSQL(" + deleteSqlFormat + ")");
                        db.execSQL(deleteSqlFormat); // 删除所有非当前版本的条目
                    }
                }

                // Removals run after applies. So a removal naming the same resId, and the same
                // version or no overwrite, undoes an apply made just above.
                if (removedEntities != null && !removedEntities.isEmpty()) {
                    for (DynamicReleaseEntity entity : removedEntities) {
                        final String deleteSqlFormat;
                        // sOverwriteDrt must not be null once removedEntities has entries, because
                        // contains is called on it directly.
                        if (sOverwriteDrt.contains(entity.resId)) { // 只删除指定版本的配置项
                            deleteSqlFormat = toDeleteSql(drt, entity.resId, entity.resVersion);
                        } else { // 删除该 resId 的所有配置项
                            deleteSqlFormat = toDeleteSql(drt, entity.resId, null);
                        }
                        TraceLogger.d(debugTag, "db.execSQL(" + deleteSqlFormat + ")");
                        db.execSQL(deleteSqlFormat);
                    }
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } // synchronized (this)
    }

    /**
     * 获取processed=true的配置项
     * @return Map【key:resId,value:resVersion】，没有配置项时返回null
     */
    public Map<String, String> queryAppliedDynamicResourceItem() {
        final String debugTag = "DynamicRelease";
        synchronized (this) {
            List<DynamicReleaseModel> list = null;
            SQLiteDatabase db = this.getReadableDatabase();

            final String sqlFormat = "SELECT * FROM " + DynamicReleaseModel.TABLE_NAME
                    + " WHERE " + DynamicReleaseModel.COLUMN_NAME_PROCESSED + "=?"
                    + " ORDER BY " + DynamicReleaseModel._ID + " ASC";
            TraceLogger.d(debugTag, "db.rawQuery(" + sqlFormat + ")");
            // Reads processed rows of every drt, not only one, and dedupes them before building
            // the map.
            Cursor cursor = db.rawQuery(sqlFormat, new String[]{Boolean.TRUE.toString()});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    list = new ArrayList<DynamicReleaseModel>(cursor.getCount());
                    do {
                        DynamicReleaseModel model = new DynamicReleaseModel();
                        model.id = cursor.getInt(0);
                        model.drt = cursor.getString(1);
                        model.drv = cursor.getString(2);
                        model.resType = cursor.getString(3);
                        model.resStatus = cursor.getInt(4);
                        model.resVersion = cursor.getString(5);
                        model.resId = cursor.getString(6);
                        model.fileMD5 = cursor.getString(7);
                        model.fileContent = cursor.getString(8);
                        model.fileUrl = cursor.getString(9);
                        model.processed = Boolean.parseBoolean(cursor.getString(10));
                        list.add(model);
                    } while (cursor.moveToNext());
                    dedupeModels(list);
                }
                cursor.close();
            }
            LoggerFactory.getTraceLogger().info(debugTag, "queryAppliedDynamicResourceItem() list=" + StringUtil.collection2String(list));

            Map<String, String> beforeResVersion = null;
            if (list != null && !list.isEmpty()) {
                // When a resId has several processed rows, even under different drt values, the
                // one with the highest _id is put last and wins. Example: r→1 at _id 2, then r→2
                // at _id 7, yields r=2.
                beforeResVersion = new HashMap<String, String>(list.size());
                for (DynamicReleaseModel model : list) {
                    beforeResVersion.put(model.resId, model.resVersion);
                }
            }
            // Null, not an empty map, when no processed rows survive dedupe.
            return beforeResVersion;
        } // synchronized (this)
    }

    /**
     * 查询当前资源的上一次配置
     * @param drt 可变资源标识
     * @param resId 资源ID
     * @param resVersion 当前资源的版本号
     * @return 由最后一个版本号不等于resVersion的配置项生成的DynamicResourceItem对象，如果没找到返回null
     */
    public DynamicResourceItem queryPreviousDynamicResourceItem(String drt, String resId, String resVersion) {
        final String debugTag = "DynamicRelease";
        DynamicResourceItem retItem = null;

        // The list is in ascending _id order, so the backward scan below visits the newest row
        // first.
        List<DynamicReleaseModel> models = queryProcessedModels(drt, resId);
        if (models != null && !models.isEmpty()) {
            // Returns the newest row whose version differs from the current one. Example: rows v1
            // (_id 3), v2 (_id 5), with current v2, give v1. With only v2 rows, the result is
            // null.
            for (int i = models.size() - 1; i >= 0; --i) { // 从大到小搜索
                DynamicReleaseModel model = models.get(i);
                if (model == null) {
                    continue;
                }
                if (!TextUtils.equals(model.resVersion, resVersion)) {
                    // drt, drv, _id and processed are not carried into the returned item.
                    DynamicResourceItem item = new DynamicResourceItem();
                    item.resType = model.resType;
                    item.resStatus = model.resStatus;
                    item.resVersion = model.resVersion;
                    item.resId = model.resId;
                    item.fileMD5 = model.fileMD5;
                    item.fileContent = model.fileContent;
                    item.fileUrl = model.fileUrl;
                    retItem = item;
                    break;
                }
            }
        }

        LoggerFactory.getTraceLogger().verbose(debugTag, "queryPreviousDynamicResourceItem(drt=" + drt
                + ", resId=" + resId
                + ", resVersion=" + resVersion + ")"
                + ": preItem=" + retItem);
        return retItem;
    }

}
