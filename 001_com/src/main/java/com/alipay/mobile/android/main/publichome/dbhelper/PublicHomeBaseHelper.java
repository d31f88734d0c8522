/*
 * Owns the single SQLite database publicHome.db, which holds followed-account, display and
 * recommendation tables. It creates those tables, migrates older schema versions up to 8 and
 * registers the file with a local search service. Callers reach it through getInstance, which
 * builds a new helper whenever none exists or the last one was closed, then creates any missing
 * tables. Creating, opening and upgrading the database each schedule an indexing run five seconds
 * later, and the search model stored by that run is told when the helper closes. Upgrades run one
 * switch case for the stored version, then rebuild base and display rows from the legacy
 * follow-account table.
 */
package com.alipay.mobile.android.main.publichome.dbhelper;

import android.content.Context;

import android.database.sqlite.SQLiteDatabase;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.mobilesearch.LocalSearchService;
import com.alipay.android.phone.mobilesearch.TokenType;
import com.alipay.android.phone.mobilesearch.biz.IQueryListener;
import com.alipay.android.phone.mobilesearch.model.SqliteDbModel;
import com.alipay.android.phone.mobilesearch.model.SqliteFieldModel;
import com.alipay.android.phone.mobilesearch.model.SqliteTableModel;
import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.android.phone.publicplatform.common.api.impl.PinyinUtils;
import com.alipay.android.phone.publicplatform.common.datasource.SecurityUtil;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountBaseInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountInfoModel;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowInfo;
import com.alipay.mobile.chatsdk.notify.NotifyCenter;
import com.alipay.mobile.chatsdk.util.PublicServiceUtil;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.personalbase.service.PinyinSearchService;
import com.alipay.mobile.publicrecom.dao.dataobject.PublicRecommendDo;
import org.androidannotations.api.BackgroundExecutor;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class PublicHomeBaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String         TAG                 = "PublicHomeBaseHelper";

    /**
     * Only DATABASE_VERSION_8 is passed to the superclass; a device holding a lower stored version
     * gets onUpgrade with that number, which updateDatabase matches against 1 through 4 and these
     * constants.
     */
    private static final int            DATABASE_VERSION_5  = 5;
    private static final int            DATABASE_VERSION_6  = 6;
    private static final int            DATABASE_VERSION_7  = 7;
    private static final int            DATABASE_VERSION_8  = 8;
    
    /**
     * A separate, older database file; only getPpchatDB opens it, and only mergeppchatDb drops its
     * tables.
     */
    private static final String OLD_PPCHAT_DATABASE = "public_service.db";
    
    public static final String DATABASE_NAME = "publicHome.db";
    /**
     * Same text as the name of the pub_svc_account table that createPpchatDb creates inside
     * publicHome.db.
     */
    public static final String PPCHAT_DB_NAME = "pub_svc_account";
    /**
     * Both DAOs are filled on first use by their getters; close clears only followAccountInfoDao.
     */
    private Dao<FollowAccountBaseInfo, Integer> followAccountInfoDao = null;
    private Dao<FollowAccountShowInfo, Integer> followAccountShowInfoDao = null;
    /**
     * Guarded by the class lock in getInstance and replaced there when found closed.
     */
    private static PublicHomeBaseHelper instance;
    /**
     * Set by startIndex once the delayed indexing runs; null until then, which stopHook tolerates.
     */
    private SqliteDbModel dbModel;
    private final Context mContext;

    private PublicHomeBaseHelper(Context context) {
        // The version given here decides whether onCreate or onUpgrade runs when the file is first
        // opened.
        super(context, PublicHomeBaseHelper.DATABASE_NAME, null, PublicHomeBaseHelper.DATABASE_VERSION_8);
        mContext = context;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Without a user id nothing is touched. handleNoSummaryShowInfo is handed the database being
     * upgraded, and only when it returns true is the merged entry deleted through the notify
     * center. Any throwable is logged and swallowed, so a failed cleanup never aborts an upgrade.
     */
    private void cleanNoSummaryFromChatList(SQLiteDatabase database) {
        try {
            LogCatUtil.debug(TAG, "cleanNoSummaryFromChatList: start");
            String userId = PublicServiceUtil.getUserId();
            if (StringUtils.isEmpty(userId)) {
                LogCatUtil.warn(TAG, "cleanNoSummaryFromChatList: userId is null");
                return;
            }
        	
            LogCatUtil.debug(TAG, "cleanNoSummaryFromChatList: 开始清除生活号会话列表中的无摘要的项，如果处理后列表为空则删除收拢项");
            boolean ret = DaoHelper.getFollowAccountInfoDaoInstance().handleNoSummaryShowInfo(userId, database);
            if (!ret) {
                LogCatUtil.debug(TAG, "cleanNoSummaryFromChatList: 生活号会话列表不为空，不需要删除生活号收拢项");
                return;
            } else {
                LogCatUtil.debug(TAG, "cleanNoSummaryFromChatList: 生活号会话列表为空，需要从朋友tab中删除生活号收拢项");
            }
            NotifyCenter.getInstance().deleteMergeItem(userId, false);
        } catch (Throwable e) {
            LogCatUtil.error(TAG, e);
        }
    }

    /**
     * Both create methods use ORMLite's if-not-exists creation, so calling them from every new
     * helper and from several upgrade cases is harmless when the table is already there; a failure
     * is only logged.
     */
    private void createFollowAccountBaseInfoTable() {
        try {
            TableUtils.createTableIfNotExists(this.connectionSource, FollowAccountBaseInfo.class);
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, "创建数据库失败", e);
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        }
    }

    private void createFollowAccountShowInfoTable() {
        try {
            TableUtils.createTableIfNotExists(this.connectionSource, FollowAccountShowInfo.class);
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, "创建数据库失败", e);
        }
    }

    /**
     * Raw SQL for two tables with composite primary keys: publicId with userId, and agreementId,
     * thirdAccountId and publicId. SQL errors are printed and swallowed.
     */
    private void createPpchatDb(SQLiteDatabase db) {
        try {
            String sql = "create table if not exists pub_svc_account(publicId TEXT,layoutModel TEXT,pubSvcSetBean TEXT,userId TEXT,h5preloadTime integer,bizType TEXT,primary key(publicId,userId));";
            db.execSQL(sql);
            sql = "create table if not exists pub_svc_third_account(thirdAccountId TEXT,publicId TEXT,agreementId TEXT,displayName TEXT,realName TEXT,remarkName TEXT,menuContent TEXT,userId TEXT,primary key(agreementId,thirdAccountId,publicId));";
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            LogCatLog.printStackTraceAndMore(e);
        }
    }

    /**
     * Indexing is deferred 5000 ms on a background executor so that opening the database does not
     * wait for it; a null handle schedules nothing.
     */
    private void doIndex(final SQLiteDatabase database) {
        if (database == null) return;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startIndex(database);
            }
        }, 5000);
    }

    public static final PublicHomeBaseHelper getInstance() {
        synchronized (PublicHomeBaseHelper.class) {
            // A closed helper is discarded rather than reopened, so a reference kept from before
            // close differs from what the next call returns.
            if (instance == null || !instance.isOpen()) {
            	instance =
                        new PublicHomeBaseHelper(AlipayApplication.getInstance().getApplicationContext());
                PublicHomeBaseHelper helper = instance;
                // getReadableDatabase opens the file, which runs onCreate or onUpgrade and then
                // onOpen; initTable afterwards fills in any table still missing, such as one whose
                // creation failed earlier.
                helper.initTable(helper.getReadableDatabase());
            }
            return instance;
        }
    }
    
    private android.database.sqlite.SQLiteDatabase getPpchatDB(){
        // Mode 0 is Context.MODE_PRIVATE. openOrCreateDatabase creates an empty file when none
        // exists, so null comes back only without a context or after an SQL error.
        if(mContext==null){
            return null;
        }
        try{
            return mContext.openOrCreateDatabase(OLD_PPCHAT_DATABASE, 0, null);
        }catch(android.database.SQLException e){
        	LoggerFactory.getTraceLogger().error(TAG,"获取旧的ppchat数据库发生异常",e);        
        }
        return null;
    }
    
    /**
     * 初始化FollowAccountShowInfo数据
     */
    private void initFollowAccountShowModel() {
        try {
    	LoggerFactory.getTraceLogger().debug(TAG, "开始初始化initFollowAccountShowModel");
		// Reads every row of the legacy FollowAccountInfoModel table; getDao can throw a checked
		// SQLException, which the outer catch rethrows unchanged.
		List<FollowAccountInfoModel> allPublicModels = getDao(FollowAccountInfoModel.class).queryBuilder().query();
		if(allPublicModels != null && !allPublicModels.isEmpty()){
			// The pinyin library is loaded once for the whole loop and released in the finally
			// block, even when a row throws.
			PinyinSearchService pinyinService = (PinyinSearchService)
					AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(PinyinSearchService.class.getName());
			try{
				if(pinyinService != null){
					pinyinService.loadPinyinLib();
				}
				for(FollowAccountInfoModel accountModel : allPublicModels){
					if(accountModel == null){
						continue;
					}
					// Two fixed ids are never copied: ALIPAY_MSG compared without case, and the
					// numeric id compared exactly.
					if(StringUtils.equalsIgnoreCase("ALIPAY_MSG", accountModel.followObjectId)
							|| StringUtils.equals("2014120100018252", accountModel.followObjectId)){
						continue;
					}
					// Base info is written only when no row exists for this user and account, so
					// an existing row keeps its values; the display row below is written for every
					// account either way.
					FollowAccountBaseInfo accountBaseInfo = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountBaseInfo(accountModel.userId, accountModel.followObjectId);
					if(accountBaseInfo == null){
						accountBaseInfo = new FollowAccountBaseInfo(accountModel.userId, accountModel.followObjectId);
						accountBaseInfo.avatar = accountModel.avatar;
						accountBaseInfo.cltDefIconType = accountModel.cltDefIconType;
						accountBaseInfo.deleteType = accountModel.getDeleteType();
						accountBaseInfo.disturb = accountModel.disturb;
						accountBaseInfo.followType = accountModel.followType;
						accountBaseInfo.gmtFollowTime = accountModel.gmtFollowTime;
						try{
							if(StringUtils.isNotBlank(accountModel.gotoAppUri)){
								// A failed decryption is logged and leaves gotoAppUri unset, and
								// the row is still saved.
								accountBaseInfo.gotoAppUri = SecurityUtil.decrypt(accountModel.gotoAppUri);
							}
						}catch(Exception e){
							LoggerFactory.getTraceLogger().error(TAG, "decrpty gotoAppUri  exception " , e);
						}
						accountBaseInfo.msgNoteType = accountModel.msgNoteType;
						accountBaseInfo.name = accountModel.name;
						accountBaseInfo.publicType = accountModel.publicType;
						accountBaseInfo.topType = accountModel.getTopType();
						accountBaseInfo.wgtMsgId = accountModel.wgtMsgId;
						try{
							// A failed conversion is logged and leaves pinyin unset without
							// stopping the save.
							String pinyin = PinyinUtils.name2Pinyin(pinyinService, accountModel.name);
							accountBaseInfo.pinyin = pinyin;
						}catch(Exception e){
							LoggerFactory.getTraceLogger().error(TAG, "convert pinyin exception " , e);						
						}
						// Every base row created here is marked as followed and as not VIP.
						accountBaseInfo.isFollow = "1";
						accountBaseInfo.vip = "0";
						DaoHelper.getFollowAccountInfoDaoInstance().saveFollowBaseAccountInfo(accountBaseInfo.userId, accountBaseInfo);
					}
					FollowAccountShowInfo show = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowInfo(accountModel.userId, accountModel.followObjectId);
					if(show == null){
						show = new FollowAccountShowInfo(accountModel.userId, accountModel.followObjectId);
					}
					show.lastOperateTime = accountModel.lastOperateTime;
					show.topOperateTime = accountModel.topOperateTime;
					// A cancelled default top is stored as not top. For example, topType "default"
					// with cancelDefaultTop true gives top false whatever accountModel.top holds,
					// while any other topType copies top as is.
					if(StringUtils.equals("default", accountModel.topType) && accountModel.cancelDefaultTop){
						show.top = false;
					}else{
						show.top = accountModel.top;
					}
					show.markUnReadMsgCount = accountModel.unReadMsgCount;
					DaoHelper.getFollowAccountInfoDaoInstance().updateFollowAccountShowInfo(show.userId, show);	
				}
			}finally{
				if(pinyinService != null){
					pinyinService.releasePinyinLib();
				}
			}
		}
        } catch (Throwable throwable) {
            // sneakyThrow is typed to return RuntimeException but always throws. Writing throw in
            // front lets the compiler treat the path as ended, and the original throwable, checked
            // or not, leaves the method.
            throw PublicHomeBaseHelper.<RuntimeException>sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each step creates only what is missing, so this can run for every new helper without
     * touching existing data.
     */
    private void initTable(SQLiteDatabase db){
        createFollowAccountBaseInfoTable();
        createFollowAccountShowInfoTable();
        createRecmmendTable();
        createPpchatDb(db);
    }
    
    /**
     * No rows move here: both tables are created in the current database, then dropped from the
     * old file, which is closed afterwards. Each drop has its own try, so one failing does not
     * skip the other or the close.
     */
    private void mergeppchatDb(SQLiteDatabase diudDb){
    	createPpchatDb(diudDb);
    	android.database.sqlite.SQLiteDatabase ppchatDB = getPpchatDB();
    	if(ppchatDB == null){
    		LoggerFactory.getTraceLogger().debug(TAG, "ppchatDB不存在，不更新");
    		return;
    	}
    	try{
    		String sql = "drop table if exists pub_svc_third_account;";
    		ppchatDB.execSQL(sql);
    	}catch(android.database.SQLException e){
    		LoggerFactory.getTraceLogger().error("StackTrace", e);
    	}
    	try{
    		String sql = "drop table if exists pub_svc_account;";
    		ppchatDB.execSQL(sql);
    	}catch(android.database.SQLException e){
    		LoggerFactory.getTraceLogger().error("StackTrace", e);
    	}
    	
    	try{
    		ppchatDB.close();
    	}catch(android.database.SQLException e){
    		LoggerFactory.getTraceLogger().error("StackTrace", e);
    	}
    }

    /**
     * Not private, so the delayed task can call it. Each run replaces dbModel, so after several
     * opens stopHook notifies only the latest model.
     */
    final void startIndex(SQLiteDatabase database) {
        LogCatLog.i("search", "publicplatform start index");
        LocalSearchService mobileSearch = (LocalSearchService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(LocalSearchService.class.getName());
        // The search service is pointed at this helper's database file by its path, name and
        // open database.
        dbModel = new SqliteDbModel(database.getPath(), PublicHomeBaseHelper.DATABASE_NAME, database);
        mobileSearch.init(dbModel);
    }

    private void stopHook() {
        if (dbModel != null) dbModel.onDbClosing();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LoggerFactory.getTraceLogger().info(TAG, "onCreate");
        //create table
        initTable(database);
        //create index
        doIndex(database);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        doIndex(db);
    }

    /**
     * Returns false only for null arguments, which skips all migration. Cases do not fall through;
     * each lists every step from that version to 8. For example, oldVersion 5 adds the bizType
     * columns, then userVip, then cleans the chat list, while 7 only cleans. Any other value, such
     * as 0 or 8, runs no case.
     */
    private boolean updateDatabase(SQLiteDatabase db, ConnectionSource connectionSource,int oldVersion, int newVersion) {
        LoggerFactory.getTraceLogger().debug(TAG, "updateDatabase() fromVersion:" + oldVersion + " toVersion:" + newVersion);
        if(db == null || connectionSource == null){
            LoggerFactory.getTraceLogger().error(TAG, "updateDatabase()被传入了不合法参数");

            return false;
        }
        switch(oldVersion){
        	case 1:
        		mergeppchatDb(db);
        		createRecmmendTable();
        		createFollowAccountBaseInfoTable();
        		createFollowAccountShowInfoTable();
        		upgradeFollowAccountInfoOnV3(db);
        		upgradePubSvcAccountTable(db);
        		upgradeBaseInfoTable2Version7(db);
        		break;
        	case 2:
        		createRecmmendTable();
        		createFollowAccountBaseInfoTable();
        		createFollowAccountShowInfoTable();
        		upgradeFollowAccountInfoOnV3(db);
        		upgradePubSvcAccountTable(db);
        		upgradeBaseInfoTable2Version7(db);
        		break;
        	case 3:
        		createFollowAccountBaseInfoTable();
        		createFollowAccountShowInfoTable();
        		upgradePubSvcAccountTable(db);
        		upgradeBaseInfoTable2Version7(db);
        		break;
        	case 4:
        		try{
        			db.execSQL("ALTER TABLE followaccountbaseinfo ADD COLUMN publicBizType varchar  DEFAULT '';");
        		}catch(Exception e){
        			LoggerFactory.getTraceLogger().error(TAG, "add publicBizType exception " , e);
        		}
        		upgradePubSvcAccountTable(db);
        		upgradeBaseInfoTable2Version7(db);
        		break;
        	case DATABASE_VERSION_5:
        		upgradePubSvcAccountTable(db);
        		upgradeBaseInfoTable2Version7(db);
        		break;
        	case DATABASE_VERSION_6:
        		upgradeBaseInfoTable2Version7(db);
        		break;
        	case DATABASE_VERSION_7:
        		cleanNoSummaryFromChatList(db);
        		break;
        	default:
        		break;
        }
        // Runs after every valid upgrade whatever the version. Checked exceptions rethrown inside
        // it are Exceptions and are caught here, while Errors still propagate.
        try {
        	initFollowAccountShowModel();
        } catch (Exception e) {
        	LoggerFactory.getTraceLogger().error(TAG, "initFollowAccountShowModel exception " , e);
        }
        return true;
    }
    
    /**
     * The ALTER and the cleanup share one try, so if the column already exists the ALTER throws
     * and the cleanup is skipped.
     */
    private void upgradeBaseInfoTable2Version7(SQLiteDatabase db) {
    	try{
	    	String alter_add_vip = "ALTER TABLE followaccountbaseinfo ADD COLUMN userVip varchar DEFAULT '0';";
			db.execSQL(alter_add_vip);
			cleanNoSummaryFromChatList(db);
    	}catch(Exception e){
    		LoggerFactory.getTraceLogger().error(TAG, "add userVip exception " , e);
    	}
	}

	/**
	 * The statements run in order inside one try; if an early ALTER fails, for example because the
	 * column exists, the later ones and the unread reset are skipped. The UPDATE sets
	 * unReadMsgCount to 0 on every PUBLIC row.
	 */
	private void upgradeFollowAccountInfoOnV3(SQLiteDatabase db) {
        try{
        	String alter_add_vip = "ALTER TABLE followaccountinfomodel  ADD COLUMN disturb SAMLLINT  DEFAULT 1; ";
            db.execSQL(alter_add_vip);
            alter_add_vip = "ALTER TABLE followaccountinfomodel  ADD COLUMN lastOperateTime BITINT; ";
            db.execSQL(alter_add_vip);
            alter_add_vip = "ALTER TABLE followaccountinfomodel  ADD COLUMN tabCalculate SAMLLINT DEFAULT 0; ";
            db.execSQL(alter_add_vip);
            String sql = "UPDATE followaccountinfomodel SET unReadMsgCount=? where followType=?";
            db.execSQL(sql, new String[]{"0", "PUBLIC"});
        }catch(android.database.SQLException e){
            LogCatLog.printStackTraceAndMore(e);
        }
    }

    /**
     * Both ALTERs share one try, so the followaccountbaseinfo column is not added when the
     * pub_svc_account ALTER throws.
     */
    private void upgradePubSvcAccountTable(SQLiteDatabase db) {
    	try{
    		String upgrade = "ALTER TABLE pub_svc_account ADD COLUMN bizType TEXT  DEFAULT '';";
			db.execSQL(upgrade);
			upgrade = "ALTER TABLE followaccountbaseinfo ADD COLUMN bizType varchar  DEFAULT '';";
			db.execSQL(upgrade);
    	}catch(Exception e){
    		LoggerFactory.getTraceLogger().error(TAG, "add publicBizType exception " , e);
    	}
	}

    @Override
    public void close() {
        // stopHook runs before the superclass closes the connection, so the search model hears of
        // the close first.
        stopHook();
        // The cached base-info DAO is dropped, so the next call to its getter fetches a new one.
        followAccountInfoDao = null;
        super.close();
    }

    /**
     * For any entity class; failures are only logged, so the caller cannot tell whether the table
     * exists.
     */
    public void createNewTable(Class<?> entityClass) {
        try {
            TableUtils.createTableIfNotExists(this.connectionSource, entityClass);
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, "为Class:" + entityClass + "创建新表失败", e);
        }
    }
    
    public void createRecmmendTable() {
        try {
            TableUtils.createTableIfNotExists(this.connectionSource, PublicRecommendDo.class);
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, "创建数据库失败", e);
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        }
    }

    /**
     * Fetched once and cached; a SQLException is rethrown as is without being declared.
     */
    public Dao<FollowAccountBaseInfo, Integer> getFollowAccountInfoDao() {
        if (followAccountInfoDao == null) {
            try {
                followAccountInfoDao = getDao(FollowAccountBaseInfo.class);
            } catch (SQLException e) {
                throw PublicHomeBaseHelper.<RuntimeException>sneakyThrow(e);
            }
        }
        return followAccountInfoDao;
    }
    
    public Dao<FollowAccountShowInfo, Integer> getFollowAccountShowInfoDao() {
        if (followAccountShowInfoDao == null) {
            try {
                followAccountShowInfoDao = getDao(FollowAccountShowInfo.class);
            } catch (SQLException e) {
                throw PublicHomeBaseHelper.<RuntimeException>sneakyThrow(e);
            }
        }
        return followAccountShowInfoDao;
    }

    /**
     * A null listener returns before anything is registered. The table is indexed under the
     * publicplatform key by its id column, with the name field tokenized as pinyin, and the
     * listener is attached after addTableIndex.
     */
    public void setSearchQueryListener(IQueryListener listener) {
        if (listener == null) return;
        LocalSearchService mobileSearch = (LocalSearchService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(LocalSearchService.class.getName());
        SqliteTableModel tableModel = new SqliteTableModel("publicplatform", DATABASE_NAME, "FollowAccountBaseInfo", "id");
        tableModel.addField(new SqliteFieldModel("name", TokenType.Pinyin));
        mobileSearch.addTableIndex("publicplatform",tableModel);
        tableModel.setQueryListener(listener);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The boolean from updateDatabase is ignored, so indexing is scheduled even when migration
        // was skipped.
        updateDatabase(db, connectionSource, oldVersion, newVersion);
        doIndex(db);
    }
}
