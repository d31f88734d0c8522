/*
 * Keeps per-user public service account rows in the SQLite table pub_svc_account, keyed by the
 * publicId and userId pair. The layout model and the settings bean are turned into JSON with
 * fastjson and pass through the base class's encrypt and decrypt on their way to and from their
 * columns. Each method takes the database handle from its caller. Writes update first:
 * insertPubSvcAccount inserts only when updatePubSvcAccount found no row, and the switch updaters
 * read the settings bean, change one field and write the whole bean back. Errors are logged and
 * come back as false, null or an empty list.
 */
package com.alipay.mobile.pubsvc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import android.database.sqlite.SQLiteDatabase;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.pubsvc.db.data.PreLoadFlag;
import com.alipay.mobile.pubsvc.db.data.PubSvcAccountBean;
import com.alipay.mobile.pubsvc.db.data.PubSvcSetBean;
import com.alipay.publiccore.core.model.account.LayoutModel;

import java.util.ArrayList;
import java.util.List;

public class PubSvcAccountTable extends PubSvcTable {

    public PubSvcAccountTable() {
        // Only delete, insertPubSvcAccount and the inherited dropTable use this name; the other
        // queries spell out "pub_svc_account", so the two must stay the same.
        mTableName = "pub_svc_account";
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Returns false only when execSQL throws SQLException, so deleting a pair that has no row
     * still returns true. The lock is on this instance and covers only this method.
     */
    protected boolean delete(String publicId, String userId, SQLiteDatabase sqLiteDatabase) {
        boolean flag;
        flag = true;
        synchronized(this)
        {
            try {
                sqLiteDatabase.execSQL((new StringBuilder("delete from ")).append(mTableName).append(" where publicId=? and userId=?").toString(), new String[] {
                    publicId, userId
                });
            } catch (SQLException e) {
                LoggerFactory.getTraceLogger().error("StackTrace", e);
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Returns null when no row matches the pair. The blank check reads the raw stored text without
     * decrypting it, which works because encrypt leaves an empty string as it is.
     */
    protected PreLoadFlag getPreLoadFlag(String publicId, String userId, SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = null;
        PreLoadFlag preLoadFlag = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select h5preloadTime,pubSvcSetBean from pub_svc_account where publicId=? and userId=?", new String[]{publicId,userId});
            cursor.moveToFirst();
            if(cursor.isAfterLast())
                return null;
            preLoadFlag = new PreLoadFlag();
            preLoadFlag.h5preloadTime = cursor.getLong(0);
            // settings still need to be loaded when none are stored yet
            if(StringUtils.isNotBlank(cursor.getString(1)))
                preLoadFlag.needPreLoadSet = false;
            else
                preLoadFlag.needPreLoadSet = true;
        } catch (Exception exception) {
            LoggerFactory.getTraceLogger().error("StackTrace", exception);
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return preLoadFlag;
    }

    /**
     * Acts as an upsert: if updatePubSvcAccount finds the row, that update is the whole result. A
     * new row gets only publicId, userId, layoutModel and bizType; h5preloadTime and pubSvcSetBean
     * are filled in later by their own updaters.
     */
    protected boolean insertPubSvcAccount(PubSvcAccountBean pubSvcAccountBean, String userId,
                                          SQLiteDatabase sqLiteDatabase) {
        boolean result = false;
        try {
            result = updatePubSvcAccount(pubSvcAccountBean, userId, sqLiteDatabase);

            if (!result)
            {
                ContentValues contentValues = new ContentValues();
                contentValues.put("publicId", pubSvcAccountBean.mPublicId);
                contentValues.put("userId", userId);
                contentValues.put("layoutModel", encrypt(JSON.toJSONString(pubSvcAccountBean.mAccountLayoutInfo)));
                contentValues.put("bizType", pubSvcAccountBean.publicBizType);
                long rowId = sqLiteDatabase.insert(mTableName, null, contentValues);

                // SQLiteDatabase.insert returns -1 on failure, so any other row id counts as
                // success.
                if (rowId != -1L) {
                    result = true;
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        }

        return result;
    }

    /**
     * The list is created before the query, so callers get an empty list, never null, when there
     * are no rows or the query throws.
     */
    protected List<String> queryALlPublicIds(String userId, SQLiteDatabase sqLiteDatabase) {
        List<String> publicIds = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select publicId from pub_svc_account where userId=?", new String[]{userId});
            while(cursor != null && cursor.moveToNext())
                publicIds.add(cursor.getString(0));
        } catch (Exception exception) {
            LoggerFactory.getTraceLogger().error("StackTrace", exception);
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return publicIds;
    }


    /**
     * Returns null when no row matches. The layout column is looked up by name, so this does not
     * depend on the column order in the select.
     */
    protected PubSvcAccountBean queryPubSvcAccount(String publicId, String userId, SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = null;
        PubSvcAccountBean pubSvcAccountBean = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select layoutModel, bizType from pub_svc_account where publicId = ? and userId = ?", new String[]{publicId,userId});

            cursor.moveToFirst();

            boolean flag = cursor.isAfterLast();
            if (flag) {
                return null;
            }

            String layoutModel = cursor.getString(cursor.getColumnIndex("layoutModel"));
            String decryptStr = decrypt(layoutModel);

            pubSvcAccountBean = new PubSvcAccountBean();
            pubSvcAccountBean.mPublicId = publicId;

            // The anonymous TypeReference subclass carries the generic type, so fastjson builds a
            // LayoutModel from the decrypted text.
            pubSvcAccountBean.mAccountLayoutInfo = JSON.parseObject(decryptStr,new TypeReference<LayoutModel>() {});
            pubSvcAccountBean.publicBizType = cursor.getString(cursor.getColumnIndex("bizType"));
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return pubSvcAccountBean;

    }

    /**
     * Returns null when no row matches or an exception is logged. A row whose column was written
     * as an empty string is decrypted as an empty string before parsing.
     */
    protected PubSvcSetBean queryPubSvcSetBean(String publicId, String userId, SQLiteDatabase sqLiteDatabase) {
        PubSvcSetBean pubSvcSetBean = null;
        Cursor cursor = null;

        try {
            cursor = sqLiteDatabase.rawQuery("select pubSvcSetBean from pub_svc_account where publicId=? and userId=?", new String[]{publicId,userId});
            cursor.moveToFirst();

            if(!cursor.isAfterLast())
            {
                String pubSvcSetBeanStr = decrypt(cursor.getString(0));
                pubSvcSetBean = (PubSvcSetBean)JSON.parseObject(pubSvcSetBeanStr,new TypeReference<PubSvcSetBean>() {});
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return pubSvcSetBean;

    }


    /**
     * The select comes first so that the method returns true only when a row for the pair exists.
     * The update then binds the publicId read back from the cursor, and it binds preloadTime as
     * its decimal string.
     */
    protected boolean updateH5PreloadTime(String publicId, String userId, long preloadTime, SQLiteDatabase sqLiteDatabase) {
        boolean flag = false;
        Cursor cursor = null;

        try {
            cursor = sqLiteDatabase.rawQuery("select publicId from pub_svc_account where publicId= ? and userId=?", new String[]{publicId,userId});
            cursor.moveToFirst();
            if(!cursor.isAfterLast()) {
                sqLiteDatabase.execSQL("update pub_svc_account set h5preloadTime =? where publicId=? and userId=?", new String[]{String.valueOf(preloadTime),cursor.getString(0),userId});
                flag = true;
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return flag;
    }

    /**
     * Returns false for a null bean, a missing row or an exception, and true once the update has
     * run for an existing row. Only layoutModel and bizType are overwritten; the preload time and
     * settings columns keep their values.
     */
    protected boolean updatePubSvcAccount(PubSvcAccountBean pubSvcAccountBean, String userId,
                                          SQLiteDatabase sqLiteDatabase) {
        if(pubSvcAccountBean != null) {
            String layoutJson = JSON.toJSONString(pubSvcAccountBean.mAccountLayoutInfo);
            Cursor cursor = null;
            try {
                cursor = sqLiteDatabase.rawQuery("select publicId from pub_svc_account where publicId=? and userId=? ", new String[]{pubSvcAccountBean.mPublicId,userId});

                cursor.moveToFirst();
                if (cursor.isAfterLast())
                {
                    return false;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("layoutModel", encrypt(layoutJson));
                contentValues.put("bizType", pubSvcAccountBean.publicBizType);

                sqLiteDatabase.update("pub_svc_account", contentValues, "publicId = ? and userId = ? ", new String[]{
                    cursor.getString(0),userId});
                return true;
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("StackTrace", e);
                return false;
            } finally {
                if(cursor != null)
                    cursor.close();
            }

        }
        return false;
    }

    /**
     * A null bean, or one that fastjson fails to serialize, leaves the string empty. encrypt keeps
     * it empty, and getPreLoadFlag then reads the row as needing its settings loaded. Nothing is
     * returned, and a missing row simply means the update matches nothing.
     */
    protected void updatePubSvcSetBean(PubSvcSetBean pubSvcSetBean, String publicId, String userId, SQLiteDatabase db) {
        String pubSvcSetBeanStr = "";
        try {
            if(pubSvcSetBean != null)
            {
                pubSvcSetBeanStr = JSON.toJSONString(pubSvcSetBean);
            }
        }catch (Exception e){
            LoggerFactory.getTraceLogger().error(
                    "StackTrace",
                    e);
        }

        try {
            // Runs even when serialization failed, so the stored settings are replaced by an empty
            // string in that case.
            db.execSQL("update pub_svc_account set pubSvcSetBean=? where publicId=? and userId=?", new String[]{
                encrypt(pubSvcSetBeanStr), publicId, userId
            });
        } catch (Exception exception) {

            LoggerFactory.getTraceLogger().error(
                    "StackTrace",
                    exception);
        }
    }

    /**
     * Read-modify-write of one field: the write is skipped when no bean or officialAccountSetInfo
     * is stored. It is also skipped when the values match ignoring case, so "ON" replacing "on" is
     * never saved.
     */
    protected void updatePubSvcSetPushSwitch(String pushSwitch, String publicId, String userId, SQLiteDatabase db) {
        PubSvcSetBean pubSvcSetBean = queryPubSvcSetBean(publicId, userId, db);

        if(pubSvcSetBean != null
                && pubSvcSetBean.officialAccountSetInfo != null
                && !StringUtils.equalsIgnoreCase(pubSvcSetBean.officialAccountSetInfo.pushSwitch, pushSwitch))
        {
            pubSvcSetBean.officialAccountSetInfo.pushSwitch  = pushSwitch;

            updatePubSvcSetBean(pubSvcSetBean, publicId, userId, db);
        }
    }

    /**
     * Follows the same read-compare-write steps as updatePubSvcSetPushSwitch, but for
     * uploadGisSwitch; only that field changes before the whole bean is written back.
     */
    protected void updatePubSvcUpGisSwitch(String upgisSwitch, String publicId, String userId, SQLiteDatabase db) {
        PubSvcSetBean pubSvcSetBean = queryPubSvcSetBean(publicId, userId, db);
        if(pubSvcSetBean != null
                && pubSvcSetBean.officialAccountSetInfo != null
                && !StringUtils.equalsIgnoreCase(pubSvcSetBean.officialAccountSetInfo.uploadGisSwitch, upgisSwitch)
                )
        {
            pubSvcSetBean.officialAccountSetInfo.uploadGisSwitch  = upgisSwitch;

            updatePubSvcSetBean(pubSvcSetBean, publicId, userId, db);
        }
    }
}
