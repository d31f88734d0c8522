/*
 * Keeps the service settings of each public account in the local life database through an ORMLite
 * Dao for LifeSetting. createOrUpdate first looks the account up with query, then either inserts
 * the setting or updates the stored row. delete removes the account's rows from the table. Errors
 * are logged and reported as false or null.
 */
package com.alipay.mobile.life.model.dao.impl;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.life.model.bean.LifeSetting;
import com.alipay.mobile.life.model.dao.ISettingDao;
import com.alipay.mobile.life.model.db.LifeDatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * 生活号个人服务管理设置Dao接口的实现类
 */
public class SettingDaoImpl implements ISettingDao {
    /**
     * 日志打印TAG
     */
    private final static String TAG = "SettingDaoImpl";

    private Dao<LifeSetting, Integer> dao = null;
    private LifeDatabaseHelper helper;

    /**
     * A SQLException from getDao is logged only by tag and swallowed, which leaves dao null.
     */
    public SettingDaoImpl(){
        try {
            helper = LifeDatabaseHelper.getInstance(AlipayApplication.getInstance().getApplicationContext());
            dao = helper.getDao(LifeSetting.class);
        } catch (SQLException e) {
            LogCatUtil.error(TAG, "SettingDaoImpl");
        }
        // 仅为引用ClassVerifier，不会执行
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public boolean createOrUpdate(LifeSetting setting) {
        try {
            // When a row exists, it keeps its own id and other fields; only settingData is copied
            // from setting before the update, and setting itself is not written.
            LifeSetting temp = this.query(setting.publicId);
            if (temp == null){
                dao.create(setting);
            }else{
                temp.settingData = setting.settingData;
                dao.update(temp);
            }
            return true;
        } catch (SQLException e) {
            LogCatLog.e(TAG, "exception", e);
            return false;
        }
    }

    @Override
    public boolean delete(String publicId) {
        DeleteBuilder<LifeSetting, Integer> deleBuilder = null;
        try {
            deleBuilder = dao.deleteBuilder();
            deleBuilder.where().eq( "publicId", publicId);
            // Deletes every row with this publicId. A count of 0, meaning nothing matched, still
            // returns true.
            int rows = deleBuilder.delete();
            if (rows == -1){
                return false;
            }
            return true;
        } catch (SQLException e) {
            LogCatLog.e(TAG, "exception", e);
            return false;
        }
    }

    @Override
    public LifeSetting query(String publicId) {
        QueryBuilder<LifeSetting, Integer> queryBuilder = null;
        try {
            queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq( "publicId", publicId);
            // Returns the first row for publicId, or null when there is none or the query fails,
            // so callers cannot tell the two apart.
            LifeSetting home = queryBuilder.queryForFirst();
            return home;
        } catch (SQLException e) {
            LogCatLog.e(TAG, "exception", e);
            return null;
        }
    }
}
