/*
 * Stores and loads the third-party accounts linked to one account for one user in an SQLite table,
 * keyed by publicId and userId. A refresh goes through the list insert, which first deletes every
 * row for the key pair and then inserts each bean. Display name, real name, menu JSON and
 * thirdAccountId pass through the inherited encrypt on the way in and through decrypt on the way
 * out. The write methods lock on this. Java monitors are reentrant, so the list insert can call
 * the other locked methods while it holds the lock. The query takes no lock.
 */
package com.alipay.mobile.pubsvc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import android.database.sqlite.SQLiteDatabase;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.pubsvc.db.data.PubSvcThirdAccountBean;
import com.alipay.publiccore.core.model.account.ButtonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PubSvcThirdAccountTable
 * @Description: 关注的帐号界面下所有跳第三方帐号的数据
 */

public class PubSvcThirdAccountTable extends PubSvcTable {

    /**
     * Sets the inherited table name that the delete and insert statements are built on.
     */
    public PubSvcThirdAccountTable() {
        mTableName = "pub_svc_third_account";
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Returns false only if execSQL throws; deleting zero rows still returns true.
     */
    protected boolean deleteAllThirdAccountByUserId(String publicId, String userId, SQLiteDatabase db) {
        synchronized (this) {
            boolean ret = true;
            try {
                String sql = "delete from " + mTableName + " where publicId=? and userId=?";
                db.execSQL(sql, new String[] { publicId, userId });
            } catch (Exception e) {
                ret = false;
                LoggerFactory.getTraceLogger().error("StackTrace", e);
            }

            return ret;
        }
    }

    /**
     * thirdAccountId is passed plain and encrypted here, matching how insert stores it.
     */
    protected boolean deleteThirdAccount(String publicId, String userId, String thirdAccountId, SQLiteDatabase db) {
        synchronized (this) {
            boolean ret = true;
            try {
                String sql = "delete from " + mTableName + " where publicId=? and userId=? and thirdAccountId=?";
                db.execSQL(sql, new String[] { publicId, userId, encrypt(thirdAccountId) });
            } catch (Exception e) {
                ret = false;
                LoggerFactory.getTraceLogger().error("StackTrace", e);
            }

            return ret;
        }
    }

    protected void insertPubThirdAccount(String publicId, String userId, List<PubSvcThirdAccountBean> beans, SQLiteDatabase db) {
        synchronized (this) {
            // 先删除要刷新的数据
            deleteAllThirdAccountByUserId(publicId, userId, db);

            // Each row is keyed by the bean's own mPublicId and mUserId, not by the parameters, so
            // a later refresh clears only beans that carry the same pair.
            for (PubSvcThirdAccountBean bean : beans) {
                insertPubThirdAccount(bean, db);
            }
        }
    }

    protected boolean insertPubThirdAccount(PubSvcThirdAccountBean bean, SQLiteDatabase db) {
        synchronized (this) {
            ContentValues values = new ContentValues();

            values.put("publicId", bean.mPublicId);
            values.put("userId", bean.mUserId);
            values.put("agreementId", bean.mAgreementId);
            values.put("displayName", encrypt(bean.mDisplayName));
            values.put("realName", encrypt(bean.mRealName));
            values.put("remarkName", bean.mRemarkName);
            // A null menu is stored as the encrypted empty string; the query maps an empty
            // decrypted value back to null rather than to an empty list.
            String menuConent = "";
            if (bean.mMenuContent != null) {
                menuConent = JSON.toJSONString(bean.mMenuContent);
            }
            values.put("menuContent", encrypt(menuConent));
            values.put("thirdAccountId", encrypt(bean.mThirdAccountId));
            long ret = -1;
            try {
                ret = db.insert(mTableName, null, values);
            } catch (Exception e) {
                ret = -1;
                LoggerFactory.getTraceLogger().error("StackTrace", e);
            }
            // SQLiteDatabase.insert returns -1 on failure and the catch also sets -1, so both
            // failure paths give false.
            if (ret != -1) {
                return true;
            } else {
                return false;
            }
        }
    }


    protected List<PubSvcThirdAccountBean> queryPubThirdAccount(String publicId, String userId, SQLiteDatabase db) {
        Cursor cursor = null;
        // Returns an empty list when no row matches and null when anything throws, including a
        // menu JSON parse error, so callers must tell the two apart.
        List<PubSvcThirdAccountBean> beans = null;

        try {
            beans = new ArrayList<PubSvcThirdAccountBean>();
            // Names the table literally, so it must stay equal to the name the constructor
            // assigns; the column indices below follow this select order.
            String sql = " select agreementId,displayName,realName,menuContent,thirdAccountId,remarkName from pub_svc_third_account where publicId=? and userId=?";
            cursor = db.rawQuery(sql, new String[] { publicId, userId });

            while (cursor.moveToNext()) {
                PubSvcThirdAccountBean bean = new PubSvcThirdAccountBean();
                bean.mAgreementId = cursor.getString(0);
                bean.mDisplayName = decrypt(cursor.getString(1));
                bean.mRealName = decrypt(cursor.getString(2));
                String decryMenuContent = decrypt(cursor.getString(3));
                if(TextUtils.isEmpty(decryMenuContent)){
                    bean.mMenuContent = null;
                }else{
                    bean.mMenuContent = JSON.parseObject(decryMenuContent, new TypeReference<List<ButtonObject>>(){});
                }
                bean.mThirdAccountId = decrypt(cursor.getString(4));
                bean.mRemarkName = cursor.getString(5);

                // The key columns are not selected, so they are copied from the query arguments.
                bean.mPublicId = publicId;
                bean.mUserId = userId;
                beans.add(bean);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
            beans = null;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return beans;
    }
}
