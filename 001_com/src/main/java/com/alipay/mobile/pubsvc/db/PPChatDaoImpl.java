/*
 * Implements PPChatDao by lazily opening one writable SQLiteDatabase from the PublicHomeBaseHelper
 * singleton and passing it to two table helpers: PubSvcAccountTable for account rows and
 * PubSvcThirdAccountTable for the third-party accounts under a public account. savtAccountInfo
 * turns a successful server layout result into a PubSvcAccountBean with its third-party account
 * beans, queues their insert on a background thread and returns the bean at once.
 * queryPubSvcAccount joins the two tables back into one bean. The last operated third account id
 * lives in CacheSet under one fixed key, shared by all users and public ids, and clearAllData
 * resets it to null.
 */
package com.alipay.mobile.pubsvc.db;

import android.database.SQLException;
import android.text.TextUtils;

import android.database.sqlite.SQLiteDatabase;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.publicplatform.common.api.PPChatDao;
import com.alipay.mobile.android.main.publichome.dbhelper.PublicHomeBaseHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.CacheSet;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.pubsvc.db.data.PreLoadFlag;
import com.alipay.mobile.pubsvc.db.data.PubSvcAccountBean;
import com.alipay.mobile.pubsvc.db.data.PubSvcSetBean;
import com.alipay.mobile.pubsvc.db.data.PubSvcThirdAccountBean;
import com.alipay.publiccore.core.model.ThirdPartyAccount;
import com.alipay.publiccore.core.model.account.ButtonObject;
import com.alipay.publiccore.core.model.account.ButtonObjectList;
import com.alipay.publiccore.core.model.account.UserAccountLayoutResult;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

public class PPChatDaoImpl implements PPChatDao {
    private PublicHomeBaseHelper mClientDataBaseHelper;
    public static final String LAST_OPERATE_THIRD_ACCOUNT_KEY = "LAST_OPERATE_THIRD_ACCOUNT_KEY";
    /**
     * Stays null until the first getSqlite call, and stays null if opening threw, so every later
     * getSqlite retries the open.
     */
    private SQLiteDatabase mSqlite = null;
    PubSvcAccountTable mSvcAccountTable = new PubSvcAccountTable();
    PubSvcThirdAccountTable mSvcThirdAccountTable = new PubSvcThirdAccountTable();

    public PPChatDaoImpl() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Gets the helper singleton and opens the writable database; an android.database.SQLException
     * is logged and swallowed, leaving mSqlite null, so callers must handle a null handle.
     */
    private void createSQLiteDatabaseObj() {
        if (mClientDataBaseHelper == null) {
            mClientDataBaseHelper = PublicHomeBaseHelper.getInstance();
        }
        if (mSqlite == null) {
            try {
                mSqlite = mClientDataBaseHelper.getWritableDatabase();

            } catch (SQLException e) {
                LoggerFactory.getTraceLogger().error("StackTrace", e);
            }
        }
    }

    /**
     * Picks a menu in priority order: the server menu keyed by this third account id in
     * accountBean.mThirdAccountMenus, then the third account's own mMenuContent, then the account
     * layout's button list. For example, id "A" whose map entry holds two buttons gets those two;
     * if that entry is missing or empty, the fallbacks are tried. accountBean and its
     * mAccountLayoutInfo must be non-null once the last fallback is reached.
     */
    private List<ButtonObject> getMenuListByThirdAccountId(PubSvcAccountBean accountBean,
            PubSvcThirdAccountBean thirdAccountBean) {
        // The empty default makes a null thirdAccountBean skip the keyed lookup.
        String id = "";
        if (thirdAccountBean != null) {
            id = thirdAccountBean.mThirdAccountId;
        }
        if (!TextUtils.isEmpty(id)) {
            if (accountBean.mThirdAccountMenus != null && accountBean.mThirdAccountMenus.size() > 0) {
                ButtonObjectList list = accountBean.mThirdAccountMenus.get(id);
                if (list != null) {
                    List<ButtonObject> buttonObjects = list.buttonObjects;
                    if (buttonObjects != null && buttonObjects.size() > 0) {
                        return buttonObjects;
                    }
                }
            }
        }
        if (thirdAccountBean != null && thirdAccountBean.mMenuContent != null && thirdAccountBean.mMenuContent.size() > 0) {
            return thirdAccountBean.mMenuContent;
        }
        return accountBean.mAccountLayoutInfo.button;
    }

    /**
     * Reopens when either the helper or the handle is null, and returns null when opening fails.
     */
    private SQLiteDatabase getSqlite() {
        if (mClientDataBaseHelper == null || mSqlite == null) {
            createSQLiteDatabaseObj();
        }
        // A handle that exists but is closed goes through the helper's onOpen before reuse; the
        // lock on that handle keeps two callers holding it from running onOpen together.
        if (mSqlite != null && !mSqlite.isOpen()) {
            synchronized (mSqlite) {
                mClientDataBaseHelper.onOpen(mSqlite);
            }
        }
        return mSqlite;
    }

    @Override
    public void clearAllData(String userId, String publicId) {
        // With no database, nothing is deleted and the cached last operate key is left as it was.
        final SQLiteDatabase sqlite = getSqlite();
        if (sqlite == null) {
            return;
        }
        // Third-party rows for this user and public account are removed before the account row
        // itself.
        mSvcThirdAccountTable.deleteAllThirdAccountByUserId(userId, publicId, sqlite);
        mSvcAccountTable.delete(userId, publicId, sqlite);
        // Clears the single global key whatever userId and publicId were given.
        CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).putString(LAST_OPERATE_THIRD_ACCOUNT_KEY, null);
    }

    @Override
    public boolean deleteThirdAccount(String userId, String publicId, String thirdAccountId) {
        return mSvcThirdAccountTable.deleteThirdAccount(userId, publicId, thirdAccountId,
                getSqlite());
    }

    @Override
    public PreLoadFlag getPreLoadFlag(String userId, String publicId) {
        return mSvcAccountTable.getPreLoadFlag(userId, publicId, getSqlite());
    }

    @Override
    public void insertPubSvcAccount(final PubSvcAccountBean accountBean, final String userId) {

        final SQLiteDatabase sqlite = getSqlite();
        if (sqlite == null) {
            return;
        }

        // The handle is fetched on the calling thread and captured; the write runs later, so a
        // query made right after this returns may not see the account yet. Inside the task the
        // account row is written before its third-party rows.
        BackgroundExecutor.execute(new Runnable() { // 保存动作进异步处理
                    @Override
                    public void run() {
                        mSvcAccountTable.insertPubSvcAccount(accountBean, userId, sqlite);
                        mSvcThirdAccountTable.insertPubThirdAccount(accountBean.mPublicId, userId,
                                accountBean.mThirdPartyAccount, sqlite);
                    }
                });

    }

    @Override
    public List<String> queryAllPublicIds(String userId) {
        return mSvcAccountTable.queryALlPublicIds(userId, getSqlite());
    }

    @Override
    public String queryLastOperate(String userId, String publicId) {
        // userId and publicId are ignored: the value is whatever updateLastOperate stored last,
        // for any account.
        return CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).getString(LAST_OPERATE_THIRD_ACCOUNT_KEY);
    }

    @Override
    public PubSvcAccountBean queryPubSvcAccount(String userId, String publicId) {
        // Third-party accounts are loaded only when the account row exists; a missing account
        // returns null.
        PubSvcAccountBean bean = mSvcAccountTable.queryPubSvcAccount(userId, publicId,
                getSqlite());
        if (bean != null) {
            bean.mThirdPartyAccount = mSvcThirdAccountTable.queryPubThirdAccount(userId, publicId,
                    getSqlite());
        }
        return bean;
    }

    @Override
    public PubSvcSetBean queryPubSvcSetBean(String userId, String publicId) {
        return mSvcAccountTable.queryPubSvcSetBean(userId, publicId, getSqlite());
    }

    @Override
    public PubSvcAccountBean savtAccountInfo(UserAccountLayoutResult userAccountLayoutResult) {
        // Accepts the result only when resultCode is 200, bizCode is 0 and layoutModel is set;
        // otherwise nothing is saved and null is returned, so resultCode 200 with bizCode 1 gives
        // null.
        if (userAccountLayoutResult != null
                && userAccountLayoutResult.resultCode == 200
                && userAccountLayoutResult.bizCode == 0
                && userAccountLayoutResult.layoutModel != null) {
            PubSvcAccountBean bean = new PubSvcAccountBean();
            bean.mAccountLayoutInfo = userAccountLayoutResult.layoutModel;
            // Must be set before the loop, because getMenuListByThirdAccountId reads these server
            // menus for each third account.
            bean.mThirdAccountMenus = userAccountLayoutResult.thirdAccountMenus;
            bean.isFlowed = userAccountLayoutResult.isFollow;
            bean.isLimitAddThird = userAccountLayoutResult.isLimitAddThird;
            bean.bizCode = userAccountLayoutResult.bizCode;
            bean.h5LaunchStyleParams = userAccountLayoutResult.h5LaunchStyleParams;
            List<ThirdPartyAccount> thirdAccounts = userAccountLayoutResult.thirdPartyAccounts;
            // The list is created even when the server sent no third accounts, so the saved bean
            // holds an empty list, never null.
            List<PubSvcThirdAccountBean> beans = new ArrayList<PubSvcThirdAccountBean>();
            if (thirdAccounts != null) {
                for (ThirdPartyAccount category : thirdAccounts) {
                    // Null entries from the server are skipped without error.
                    if (category != null) {
                        PubSvcThirdAccountBean accountBean = new PubSvcThirdAccountBean();
                        accountBean.mAgreementId = category.agreementId;

                        accountBean.mDisplayName = category.displayName;
                        accountBean.mRealName = category.realName;
                        accountBean.mThirdAccountId = category.thirdAccountId;
                        // Public id, user id and inst id come from the result and its layout
                        // model, not from the entry, so every third account carries the same
                        // values.
                        accountBean.mPublicId = userAccountLayoutResult.layoutModel.publicId;
                        accountBean.mUserId = userAccountLayoutResult.userId;
                        accountBean.mInstId = userAccountLayoutResult.layoutModel.instId;
                        // By this point the bean already has its layout info and third-account
                        // menus, which the fallbacks in getMenuListByThirdAccountId need.
                        accountBean.mMenuContent = getMenuListByThirdAccountId(bean, accountBean);
                        accountBean.mRemarkName = category.memoName;
                        accountBean.canAgented = userAccountLayoutResult.layoutModel.proxy;
                        beans.add(accountBean);
                    }
                }
            }
            bean.mThirdPartyAccount = beans;
            bean.mPublicId = userAccountLayoutResult.layoutModel.publicId;
            bean.publicBizType = userAccountLayoutResult.publicBizType;
            // Queues the save and returns straight away; if no database can be opened the save is
            // skipped, but the bean is still returned.
            insertPubSvcAccount(bean, userAccountLayoutResult.userId);
            return bean;
        }
        return null;
    }

    @Override
    public boolean updateH5PreloadTime(String userId, String publicId, long time) {
        return mSvcAccountTable.updateH5PreloadTime(userId, publicId, time, getSqlite());
    }

    @Override
    public boolean updateLastOperate(String userId, String publicId, String thirdId) {
        // Stores into the one global key whatever userId and publicId are, and reports true
        // without checking the write.
        CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).putString(LAST_OPERATE_THIRD_ACCOUNT_KEY, thirdId);
        return true;
    }

    @Override
    public void updatePubSvcSetBean(PubSvcSetBean bean, String userId, String publicId) {
        mSvcAccountTable.updatePubSvcSetBean(bean, userId, publicId, getSqlite());
    }

    @Override
    public void updatePubSvcSetPushSwitch(String userId, String publicId, String switch1) {
        mSvcAccountTable.updatePubSvcSetPushSwitch(userId, publicId, switch1, getSqlite());
    }

    @Override
    public void updatePubSvcUpGisSwitch(String userId, String publicId, String switch1) {
        mSvcAccountTable.updatePubSvcUpGisSwitch(userId, publicId, switch1, getSqlite());
    }
}
