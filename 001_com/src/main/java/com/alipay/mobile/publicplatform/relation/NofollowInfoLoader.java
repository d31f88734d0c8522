/*
 * Keeps, per user, a comma-separated list of public account ids whose follow details failed to
 * load, and later fetches those details from the server. The list is stored in the shared CacheSet
 * under "pp_part_load_faild_items" plus the user id. recordNoFollowInfoPublicId appends ids to it,
 * hasNoFollowInfoNeedLoad tests whether a value is stored, and loadNoFollowInfoList runs load on a
 * background thread. load drops ids that already have local base info, queries the rest remotely,
 * saves and broadcasts the returned accounts, then clears the stored list. After a failed query
 * the list stays for a later attempt.
 */
package com.alipay.mobile.publicplatform.relation;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.chatsdk.msg.MsgEventDispatch;
import com.alipay.mobile.chatsdk.notify.NotifyCenter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.CacheSet;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import com.alipay.publiccore.client.model.FollowAccountInfo;
import com.alipay.publiccore.client.result.OfficialHomeListResult;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NofollowInfoLoader {
    public static final String TAG = "NofollowInfoLoader";
    /**
     * Created lazily by getInstance, which checks the field again inside a lock on the class
     * before creating it.
     */
    private static NofollowInfoLoader instance;
    private FollowAccountBiz followAccountBiz = new FollowAccountBiz();

    public NofollowInfoLoader() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static NofollowInfoLoader getInstance() {
        if (instance == null) {
            synchronized (NofollowInfoLoader.class) {
                if (instance == null) {
                    instance = new NofollowInfoLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Splits the stored value on commas, trims each piece and drops blank ones, so " a, ,b "
     * yields [a, b]. Returns null rather than an empty list when nothing, or only whitespace, is
     * stored.
     */
    private List<String> getNoFollowInfoIdList(String userId) {
        List<String> idList = null;
        String idListStr = CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).getString("pp_part_load_faild_items" + userId);
        if (idListStr != null && !idListStr.trim().isEmpty()) {
            String[] idArray = idListStr.split(",");
            idList = new ArrayList<>();
            for (String item : idArray) {
                if (item != null && !item.trim().isEmpty()) {
                    idList.add(item.trim());
                }
            }
        }
        return idList;
    }

    /**
     * Runs on the caller's thread; loadNoFollowInfoList is the route that runs it on the
     * background executor.
     */
    final void load(String userId) {
        LoggerFactory.getTraceLogger().debug(TAG, "start loading no follow info  public itmes  ");
        List<String> idList = getNoFollowInfoIdList(userId);
        if (idList != null && !idList.isEmpty()) {
            // Ids whose base info already exists locally need no fetch. If every id is known, the
            // method returns before any network call and leaves the stored list in place.
            List<String> idList2 = refilter(userId, idList);
            if (idList2 == null || idList2.isEmpty()) {
                LoggerFactory.getTraceLogger().debug(TAG, "after  refilter  no follow info item is empty ,exit! ");
                return;
            }
            OfficialHomeListResult result = null;
            try {
                // An exception from the query is logged and handled the same way as a failed
                // result.
                result = this.followAccountBiz.queryFewUserFollowAccountFromRemote(idList2);
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("StackTrace", e);
            }
            // Only a 200 result clears the stored ids; any other code or a failed call leaves them
            // for the next load.
            if (result != null && result.resultCode == 200) {
                if (result.followAccounts != null && !result.followAccounts.isEmpty()) {
                    LoggerFactory.getTraceLogger().debug(TAG, "load no follow info  public itmes success ,start to save  ");
                    // The accounts are saved under the result's user id before the loop, which
                    // reads each account's show model back from the DAO and pushes it to
                    // MsgEventDispatch and NotifyCenter.
                    this.followAccountBiz.initFollowAccountInfos(result.userId, result.followAccounts);
                    for (FollowAccountInfo item : result.followAccounts) {
                        if (item != null) {
                            try {
                                FollowAccountShowModel showModel = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(result.userId, item.followObjectId);
                                if (showModel != null) {
                                    MsgEventDispatch.getInstance().dispatchAddOrUpdate(result.userId, showModel);
                                    NotifyCenter.getInstance().notityShowModel(showModel, false, false, true);
                                }
                            } catch (Exception e2) {
                                // A failure for one account is logged, and the loop goes on with
                                // the rest.
                                LoggerFactory.getTraceLogger().error(TAG, "getFollowAccountShowModel", e2);
                            }
                        }
                    }
                }
                // Cleared even when the server returned no accounts, so the same ids are not
                // requested again.
                cleardNoFollowInfoPublicId(userId);
                return;
            }
            return;
        }
        LoggerFactory.getTraceLogger().debug(TAG, "no follow info item is empty ,exit! ");
    }

    /**
     * Keeps, in input order, only the ids for which getFollowAccountBaseInfo returns null.
     */
    private List<String> refilter(String userId, List<String> idList) {
        List<String> newIdList = new ArrayList<>();
        for (String item : idList) {
            if (this.followAccountBiz.getFollowAccountBaseInfo(userId, item) == null) {
                newIdList.add(item);
            }
        }
        return newIdList;
    }

    public void cleardNoFollowInfoPublicId(String userId) {
        // Locks this instance like recordNoFollowInfoPublicId does, so a clear cannot fall between
        // an append's read and its write.
        synchronized (this) {
            CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).remove("pp_part_load_faild_items" + userId);
        }
    }

    public boolean hasNoFollowInfoNeedLoad(String userId) {
        String idListStr = CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).getString("pp_part_load_faild_items" + userId);
        // Unlike getNoFollowInfoIdList, this check does not trim, so a stored value of only spaces
        // counts as pending.
        return (idListStr == null || idListStr.isEmpty()) ? false : true;
    }

    public void loadNoFollowInfoList(final String userId) {
        // The lock covers only the submission; load itself runs unlocked on the executor.
        synchronized (this) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    NofollowInfoLoader.this.load(userId);
                }
            });
        }
    }

    public void recordNoFollowInfoPublicId(String userId, String publicId) {
        // The read, append and write happen under one lock, so two concurrent records keep both
        // ids. For example, stored "a" plus "b" becomes "a,b", and a blank stored value is
        // replaced by publicId. Duplicates are not checked, so recording "a" twice gives "a,a".
        synchronized (this) {
            String idListStr = CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).getString("pp_part_load_faild_items" + userId);
            if (idListStr == null || idListStr.trim().isEmpty()) {
                idListStr = publicId;
            } else {
                idListStr = idListStr.trim() + "," + publicId;
            }
            CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).putString("pp_part_load_faild_items" + userId, idListStr);
        }
    }
}
