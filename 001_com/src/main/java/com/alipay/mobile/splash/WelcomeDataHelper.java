/*
 * Stores splash and ad-space records in a SQLite database through ORMLite, with one table mapped
 * from SpaceObjectInfoModel. Callers get one shared helper from getInstance and fetch a Dao from
 * it. After close, the next getInstance call builds a fresh helper.
 */
package com.alipay.mobile.splash;

import android.content.Context;

import android.database.sqlite.SQLiteDatabase;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/*
 * 启动图版本数据、广告版本数据存储
 * @ClassName: WelcomeDataHelper 
 */
public class WelcomeDataHelper extends OrmLiteSqliteOpenHelper {
    /**数据库名*/
    public static final String DATABASE_NAME = "AdSpace.db";
    /**数据库版本*/
    private static final int DATABASE_VERSION = 2;
    /**需要实例化的对象实体*/
    private static WelcomeDataHelper mDataHelper;
    
    
    @SuppressWarnings("deprecation")
    @Override
    public void onConfigure(SQLiteDatabase database) {
    }

    public WelcomeDataHelper(Context context) {
        //数据库引擎
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * 单例模式，只有一个实例
     * @return WelcomeDataHelper
     */
    public static WelcomeDataHelper getInstance(Context context){
    	// The class lock makes concurrent first calls create a single helper; the context argument
    	// is used only by the call that creates it.
    	synchronized (WelcomeDataHelper.class) {
        	if (mDataHelper == null) {
        		mDataHelper = new WelcomeDataHelper(context);
        	}
        	return mDataHelper;
        }
    }
    
    
    @SuppressWarnings("rawtypes")
    @Override
    public void close() {
    	// Clearing the static before closing means a later getInstance call builds a new helper
    	// rather than returning this closed one.
    	mDataHelper = null;
        super.close();
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource source) {
        //建表（使用本 helper 自身的 connectionSource）
    	try {
			// Any exception from table creation, including one for a table that already exists, is
			// caught and ignored, so opening the database goes on without it.
			TableUtils.createTable(connectionSource, SpaceObjectInfoModel.class);
		} catch (Exception e) {
		}
    }
    /**
     * 数据库版本升级时触发
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
    	// Any version change drops the table, discarding its stored rows, and then rebuilds it
    	// through onCreate.
    	if (newVer != oldVer) {
    		 //删除表 
    		 try {
    			 TableUtils.dropTable(connectionSource, SpaceObjectInfoModel.class, true);
    			 onCreate(sqLiteDatabase, connectionSource);
			} catch (Exception e) {
			}
    	}  
    }
    
    /**
     * SpaceObjectmodel获取Dao
     * @return Dao<SpaceObjectInfoModel, String>
     */
    public Dao<SpaceObjectInfoModel, String> getSpaceObjectModelDao() {
		try {
			// Returns null instead of throwing when ORMLite cannot build the Dao, so every caller
			// must check for null.
			return this.getDao(SpaceObjectInfoModel.class);
		} catch (SQLException e) {
			return null;
		}
	}


}
