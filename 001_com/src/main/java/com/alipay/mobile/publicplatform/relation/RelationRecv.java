/*
 * Handles sync commands and messages about a user's followed public accounts that arrive through a
 * long-link sync service. processSyncCmd acknowledges each command. For "init" or "fullUpdate" it
 * calls initLoad, which replaces the local follow list with the server's and records success or
 * failure in a CacheSet flag. processSyncMsg acknowledges a message, parses its JSON array of
 * payloads into FollowMessageModel items sorted by timestamp, and replays each one as an update or
 * a delete through FollowAccountBiz. Changes are then pushed to MsgEventDispatch and NotifyCenter.
 * The sync service reference is looked up once and cached.
 */
package com.alipay.mobile.publicplatform.relation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountBaseInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.chatsdk.db.mgr.ChatMsgDbManager;
import com.alipay.mobile.chatsdk.msg.MsgEventDispatch;
import com.alipay.mobile.chatsdk.notify.NotifyCenter;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.utils.CacheSet;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.life.model.bean.LifeHome;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import com.alipay.mobile.publicplatform.relation.biz.FollowUpdateResult;
import com.alipay.mobile.publicplatform.relation.model.FollowMessageModel;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.publiccore.client.model.FollowAccountInfo;
import com.alipay.publiccore.client.pb.LifeHomeResult;
import com.alipay.publiccore.client.result.OfficialHomeListResult;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class RelationRecv {
    /**
     * Each CacheSet key here is used with the user id appended to it.
     */
    public static final String INIT_CMD_RECEVIED_FLAG = "pp_init_cmd_received_flag";
    /**
     * Has the same value as the key NofollowInfoLoader builds for its list of pending ids.
     */
    public static final String PART_LOAD_FAILD_ITEMS = "pp_part_load_faild_items";
    public static final String TAG = "chatsdk_SyncProcessor";
    /**
     * initLoad sets this flag when a full load fails and removes it when a full load succeeds.
     */
    public static final String TOTAL_LOAD_FAILD_FLAG = "pp_total_load_faild_flag";
    private static RelationRecv instance;
    private FollowAccountBiz followAccountBiz = null;
    private LongLinkSyncService longLinkSyncService;
    // orders messages by ascending timestamp
    private final Comparator<FollowMessageModel> comparator = new Comparator<FollowMessageModel>() {
        @Override
        public int compare(FollowMessageModel lhs, FollowMessageModel rhs) {
            // Compares rather than subtracting, so no difference of two timestamps has to fit in
            // an int.
            return lhs.timestamp > rhs.timestamp ? 1 : (lhs.timestamp < rhs.timestamp ? -1 : 0);
        }
    };

    public static RelationRecv getInstance() {
        if (instance == null) {
            synchronized (RelationRecv.class) {
                if (instance == null) {
                    instance = new RelationRecv();
                }
            }
        }
        return instance;
    }

    private RelationRecv() {
        this.followAccountBiz = new FollowAccountBiz();
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Looks the service up in the micro application context on first use and caches it. A null
     * lookup is not cached, so the next call tries again.
     */
    private LongLinkSyncService obtainLongLinkSyncService() {
        if (this.longLinkSyncService == null) {
            this.longLinkSyncService = (LongLinkSyncService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(LongLinkSyncService.class.getName());
        }
        return this.longLinkSyncService;
    }

    /**
     * Receipt is reported before the command value is checked. Commands other than "init" and
     * "fullUpdate" are acknowledged as received but otherwise ignored.
     */
    public void processSyncCmd(SyncCommand syncCommand) {
        if (syncCommand != null) {
            LongLinkSyncService longLinkSyncService = obtainLongLinkSyncService();
            longLinkSyncService.reportCmdReceived(syncCommand.userId, syncCommand.biz, syncCommand.id);
            if (TextUtils.equals(syncCommand.command, "init")) {
                processInitCmd(syncCommand);
                return;
            }
            if (TextUtils.equals(syncCommand.command, "fullUpdate")) {
                LogCatLog.d("SyncProcessor", "syncCommand:" + syncCommand.command);
                processFullUpdateCmd(syncCommand);
            }
        }
    }

    private void processFullUpdateCmd(SyncCommand syncCommand) {
        if (syncCommand != null) {
            LongLinkSyncService longLinkSyncService = obtainLongLinkSyncService();
            // Reported as handled before initLoad runs, so the acknowledgement does not depend on
            // whether the load succeeds.
            longLinkSyncService.reportCommandHandled(syncCommand.userId, syncCommand.biz, syncCommand.id);
            LogCatLog.d("SyncProcessor", "processFullUpdateCmd:");
            initLoad(syncCommand.userId);
        }
    }

    private void processInitCmd(SyncCommand syncCommand) {
        if (syncCommand != null) {
            LoggerFactory.getTraceLogger().debug(TAG, "start processInitCmd");
            // Marks that this user got an init command; the flag is set before the load and stays
            // set whatever its outcome.
            CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).putBoolean(INIT_CMD_RECEVIED_FLAG + syncCommand.userId, true);
            LongLinkSyncService longLinkSyncService = obtainLongLinkSyncService();
            longLinkSyncService.reportCommandHandled(syncCommand.userId, syncCommand.biz, syncCommand.id);
            initLoad(syncCommand.userId);
        }
    }

    public void processSyncMsg(SyncMessage syncMessage) {
        if (syncMessage == null) {
            LoggerFactory.getTraceLogger().debug(TAG, "process syncMsg is empty");
            return;
        }
        LongLinkSyncService longLinkSyncService = obtainLongLinkSyncService();
        // Without the sync service the message is neither acknowledged nor processed.
        if (longLinkSyncService != null) {
            longLinkSyncService.reportMsgReceived(syncMessage.userId, syncMessage.biz, syncMessage.id);
            LoggerFactory.getTraceLogger().debug(TAG, "process syncMsg" + syncMessage.msgData);
            List<FollowMessageModel> followMessageList = extractMessage(syncMessage);
            if (followMessageList == null || followMessageList.isEmpty()) {
                LoggerFactory.getTraceLogger().debug(TAG, "can process msg size is empty! exit");
                return;
            }
            List<FollowMessageModel> mergedList = followMessageList;
            if (mergedList == null || mergedList.isEmpty()) {
                LoggerFactory.getTraceLogger().debug(TAG, "mergedList is empty! exit");
            }
            LoggerFactory.getTraceLogger().debug(TAG, " start replay ");
            // Both branches replay every message in list order; the single-message path differs
            // only in its log line.
            if (mergedList.size() == 1 && !syncMessage.hasMore) {
                LoggerFactory.getTraceLogger().debug(TAG, "only one mesaage and no more message");
                replayMessage(syncMessage.userId, mergedList.get(0));
                return;
            }
            LoggerFactory.getTraceLogger().debug(TAG, "more than one message or has more message");
            // The list is sorted oldest first, so a later "unfollow" is applied after an earlier
            // "follow" for the same account and wins.
            for (FollowMessageModel followMessageModel : mergedList) {
                replayMessage(syncMessage.userId, followMessageModel);
            }
        }
    }

    private boolean isUpdateCmd(FollowMessageModel msgModel) {
        return TextUtils.equals(msgModel.command, "follow") || TextUtils.equals(msgModel.command, "modifyFollowInfo");
    }

    private boolean isDeleteCmd(FollowMessageModel msgModel) {
        return TextUtils.equals(msgModel.command, "unfollow");
    }

    /**
     * Any exception from a replay is logged and swallowed, so one bad message does not stop the
     * rest of the batch.
     */
    private void replayMessage(String userId, FollowMessageModel msgModel) {
        try {
            if (isUpdateCmd(msgModel)) {
                LoggerFactory.getTraceLogger().debug(TAG, " replayUpdateCmd");
                replayUpdateCmd(userId, msgModel);
            } else if (isDeleteCmd(msgModel)) {
                LoggerFactory.getTraceLogger().debug(TAG, " replayDeleteCmd");
                replayDeleteCmd(userId, msgModel);
            } else {
                LoggerFactory.getTraceLogger().debug(TAG, " unknow command" + msgModel.command);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "replay faild" + msgModel.command, e);
        }
    }

    private void replayDeleteCmd(String userId, FollowMessageModel msgModel) {
        // Events fire only when the delete reports true, so unfollowing an account that is not
        // stored locally produces no notifications. The subscription check is made after the row
        // is deleted.
        if (isDeleteCmd(msgModel) && this.followAccountBiz.deleteFollowAccountInfoByUserId(userId, msgModel.publicId)) {
            MsgEventDispatch.getInstance().dispatchDelete(userId, msgModel.publicId);
            NotifyCenter.getInstance().deleteItem(msgModel.userId, msgModel.publicId, this.followAccountBiz.isFollowAccountSubscribe(userId, msgModel.publicId));
        }
    }

    private void replayUpdateCmd(String userId, FollowMessageModel msgModel) {
        String str;
        // Messages for the two public ids tested here are skipped entirely.
        if (isUpdateCmd(msgModel) && !StringUtils.equalsIgnoreCase("ALIPAY_MSG", msgModel.publicId) && !StringUtils.equals("2014120100018252", msgModel.publicId)) {
            FollowAccountInfo followAccountInfo = extractFollowAccountInfo(msgModel.data);
            if (followAccountInfo == null) {
                LoggerFactory.getTraceLogger().debug(TAG, " followAccountInfo is null ");
                return;
            }
            LogCatUtil.debug(TAG, "followAccountInfo.modifyType=" + followAccountInfo.modifyType);
            if (StringUtils.equalsIgnoreCase(followAccountInfo.modifyType, "upgrade")) {
                LogCatUtil.debug(TAG, "life app upgrade, and save to SharedPreferences");
                // On "upgrade", chat messages for this account under the fixed target id are
                // deleted, the upgrade info is stored, and the unread count is recomputed from the
                // account's base info.
                ChatMsgDbManager.getInstance().chatDeleteMsgByTargetId(userId, "20000042", followAccountInfo.followObjectId);
                StorageUtils.saveLifeUpgradeInfo(followAccountInfo.followObjectId, followAccountInfo.modifyType);
                FollowAccountBaseInfo baseInfo = this.followAccountBiz.getFollowAccountBaseInfo(userId, followAccountInfo.followObjectId);
                this.followAccountBiz.recalulateUnreadMsgCount(userId, baseInfo);
            } else if (StringUtils.equalsIgnoreCase(followAccountInfo.modifyType, "downgrade")) {
                LogCatUtil.debug(TAG, "life  app downgrade, and save to SharedPreferences");
                // On "downgrade", all ppchat data stored for this account and user is cleared.
                DaoHelper.getPpchatDaoInstance().clearAllData(followAccountInfo.followObjectId, userId);
            } else if ((StringUtils.equals(followAccountInfo.bizType, "LIFE_APP") || StringUtils.equals(followAccountInfo.bizType, "LIFE_SUBSCRIPTION")) && StringUtils.equalsIgnoreCase(followAccountInfo.modifyType, "modify")) {
                // For a modified LIFE_APP or LIFE_SUBSCRIPTION account, the life home data is
                // fetched on a background thread with its own FollowAccountBiz. Failures there are
                // only logged and do not delay the update below.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new FollowAccountBiz().getLifeHomeResult(userId, followAccountInfo.followObjectId);
                        } catch (Exception e) {
                            LoggerFactory.getTraceLogger().error(RelationRecv.TAG, "save fail");
                        }
                    }
                });
            }
            // Every modifyType branch falls through to this update, so the account info is saved
            // whatever kind of change it is.
            FollowUpdateResult result = this.followAccountBiz.updateFollowAccountInfo(userId, followAccountInfo);
            if (result.modifyCount > 0) {
                FollowAccountShowModel showModel = this.followAccountBiz.getFollowAccountShowModel(userId, followAccountInfo.followObjectId);
                // With no show model or no latest message, the method returns, and the VIP-change
                // notification below is skipped as well.
                if (showModel == null || !StringUtils.isNotEmpty(showModel.latestMsg)) {
                    StringBuilder sb = new StringBuilder("replayUpdateCmd: ");
                    if (showModel == null) {
                        str = "showModel=null";
                    } else {
                        str = "showModel.latestMsg=null";
                    }
                    LogCatUtil.warn(TAG, sb.append(str).toString());
                    return;
                }
                if (StringUtils.isNotEmpty(showModel.latestMsg)) {
                    MsgEventDispatch.getInstance().dispatchAddOrUpdate(userId, showModel);
                    NotifyCenter.getInstance().notityShowModelFromNew(userId, followAccountInfo.followObjectId, false);
                }
                // A switch between VIP and non-VIP status triggers notifyMergeItem, with the
                // subscription flag taken from the show model's bizType.
                if (result.vip2NoVip || result.noVip2Vip) {
                    LogCatUtil.debug(TAG, "replayUpdateCmd: vip status changed, and notify showModel");
                    boolean isSubscription = "LIFE_SUBSCRIPTION".equals(showModel.bizType);
                    NotifyCenter.getInstance().notifyMergeItem(userId, true, isSubscription);
                }
            }
        }
    }

    /**
     * Returns null for empty input, or when fastjson throws or yields null; errors are logged, not
     * thrown.
     */
    private FollowAccountInfo extractFollowAccountInfo(String msgData) {
        if (TextUtils.isEmpty(msgData)) {
            LoggerFactory.getTraceLogger().debug(TAG, "extractFollowAccountInfo faild  becouse data is empty");
            return null;
        }
        FollowAccountInfo followAccountInfo = null;
        try {
            followAccountInfo = (FollowAccountInfo) JSON.parseObject(msgData, FollowAccountInfo.class);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "extractFollowAccountInfo faild ", e);
        }
        if (followAccountInfo == null) {
            LoggerFactory.getTraceLogger().debug(TAG, "extractFollowAccountInfo faild " + msgData);
        }
        return followAccountInfo;
    }

    /**
     * Copies the parsed items into a new list and sorts it by timestamp when it holds two or more
     * entries. Returns null rather than an empty list.
     */
    private List<FollowMessageModel> extractMessage(SyncMessage msg) {
        List<FollowMessageModel> msgList = extractMsg(msg.msgData);
        if (msgList == null || msgList.isEmpty()) {
            LoggerFactory.getTraceLogger().debug(TAG, "message extract result is null");
            return null;
        }
        List<FollowMessageModel> rs = new ArrayList<>();
        Iterator<FollowMessageModel> it = msgList.iterator();
        while (it.hasNext()) {
            rs.add(it.next());
        }
        if (rs.isEmpty()) {
            LoggerFactory.getTraceLogger().debug(TAG, "can process message is empty,exit");
            return null;
        } else if (rs.size() <= 1) {
            return rs;
        } else {
            Collections.sort(rs, this.comparator);
            return rs;
        }
    }

    /**
     * Expects a JSON array of objects that each carry a FollowMessageModel as a JSON string under
     * "pl". An element that fails to parse is logged and skipped, so three elements with one
     * lacking "pl" give two models. If the array itself cannot be parsed, the result is empty, not
     * null.
     */
    private List<FollowMessageModel> extractMsg(String msgData) {
        if (TextUtils.isEmpty(msgData)) {
            LoggerFactory.getTraceLogger().debug(TAG, "extract follow msg faild  becouse msgData is empty");
            return null;
        }
        List<FollowMessageModel> msgList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(msgData);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                try {
                    String data = jsonArray.getJSONObject(i).getString("pl");
                    LoggerFactory.getTraceLogger().debug(TAG, "pl string " + data);
                    FollowMessageModel followAccountInfoModels = (FollowMessageModel) JSON.parseObject(data, FollowMessageModel.class);
                    msgList.add(followAccountInfoModels);
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error(TAG, "extract follow msg faild data faild ", e);
                }
            }
        } catch (Exception e2) {
            LoggerFactory.getTraceLogger().error(TAG, "extract follow msg faild data faild ", e2);
        }
        return msgList;
    }

    public void initLoad(String userId) {
        OfficialHomeListResult result;
        LoggerFactory.getTraceLogger().debug(TAG, "start initLoad whole public item ");
        try {
            // Only RpcException is caught here; any other exception from the query reaches the
            // caller.
            result = this.followAccountBiz.queryUserFollowAccountFromRemote();
        } catch (RpcException e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
            result = null;
        }
        if (result != null && result.resultCode == 200) {
            LoggerFactory.getTraceLogger().debug(TAG, "load whole public itmes success ,start to save  ");
            FollowUpdateResult updateResult = this.followAccountBiz.initFollowAccountInfos(userId, result.followAccounts);
            List<FollowAccountShowModel> list = null;
            // Listeners get a reload only when the save changed rows and the show models could be
            // read back.
            if (updateResult.modifyCount > 0 && (list = this.followAccountBiz.getFollowAccountShowModels(userId)) != null) {
                MsgEventDispatch.getInstance().dispatchOnReload(userId, list);
                NotifyCenter.getInstance().initTab(userId, false);
            }
            // Success clears the total-failure flag; a non-200 code or a caught RPC failure sets
            // it just below.
            CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).remove("pp_total_load_faild_flag" + userId);
            return;
        }
        CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).putBoolean("pp_total_load_faild_flag" + userId, true);
    }

    /**
     * Parses home.publicData as a LifeHomeResult. A null home gives null, and a parse failure is
     * logged and also gives null.
     */
    final LifeHomeResult convertLifeHome2LifeHomeResult(LifeHome home) {
        LifeHomeResult result = null;
        if (home == null) {
            return null;
        }
        try {
            result = (LifeHomeResult) JSON.parseObject(home.publicData, LifeHomeResult.class);
            return result;
        } catch (Exception e) {
            LogCatUtil.error(TAG, "convertLifeHome2LifeHomeResult error");
            return result;
        }
    }
}
