package com.alipay.mobile.chatsdk.notify;

import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.personalbase.service.SocialSdkContactService;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import org.androidannotations.api.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Singleton that pushes public-platform entries into the contact service's recent list, keeping
 * the last pushed Bundle per key (userId + itemId) so an unchanged entry is not pushed again.
 */
public class NotifyCenter {
    public static final String TAG = "chatsdk__notify";
    private static NotifyCenter instance;
    private boolean onChatList;
    private boolean isSubscribe = false;
    private List<Integer> exposedUnreadMsgId;
    private List<Integer> exposedSubscribeUnreadId;
    /**
     * 记录notify过的item，如果没有变化不会再次notify
     */
    private Map<String, Bundle> recodeItems = new HashMap<String, Bundle>();
    /**
     * When set, the next notityShowModel call clears it and reloads the whole tab list with
     * initTab instead of sending a single item.
     */
    private boolean hasNoNotifyFlag = false;


    FollowAccountBiz followAccountBiz = new FollowAccountBiz();

    private NotifyCenter() {
        super();
        onChatList = false;
        if (exposedUnreadMsgId == null) {
            exposedUnreadMsgId = new LinkedList<Integer>();
        }
        if (exposedSubscribeUnreadId == null) {
            exposedSubscribeUnreadId = new LinkedList<Integer>();
        }
        // Boolean.FALSE unboxes to false, so this body never runs; the ClassVerifier reference
        // only appears in the bytecode.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Double-checked locking on a field that is not volatile, so the synchronized block only
     * guards the first creation.
     */
    public static NotifyCenter getInstance() {
        if (instance == null) {
            synchronized (NotifyCenter.class) {
                if (instance == null) {
                    instance = new NotifyCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Only lowers the unread count: if the last pushed Bundle for this key had 0 unread, or none
     * was recorded, the new Bundle is set to 0. A nonzero previous count leaves the new value
     * unchanged. For example, a previous unread of 0 and a new count of 5 results in 0 being
     * pushed, so a cleared entry stays cleared.
     */
    private void checkLastUnreadCount(String userID, Bundle unreadBundle) {
        Bundle oldBundle = recodeItems.get(userID + unreadBundle.getString("itemId"));
        int count = oldBundle != null ? oldBundle.getInt("unread") : 0;
        if (count == 0) {
            unreadBundle.putInt("unread", count);
        }

    }

    /**
     * Builds the merged entry and pushes it only if it differs from the recorded one. The unread
     * count is changed only when needClearEntryPoint() is true. On the chat list, and not in
     * subscribe mode, the count is forced to 0. Otherwise, when vipFirst is false, it is kept at 0
     * if it was 0 before.
     */
    private void doNotifyCommon(String userID, boolean revert, boolean vipFirst) {
        Bundle unreadBundle = followAccountBiz.generateMergeItem(userID, revert, false);
        if(unreadBundle == null){
            LogCatUtil.warn(TAG,"doNotifyCommon MergeItem bundle is null");
            return;
        }
        if (needClearEntryPoint()) {
            if (onChatList && !isSubscribe) {
                unreadBundle.putInt("unread", 0);
            } else {
                if (!vipFirst) {
                    checkLastUnreadCount(userID, unreadBundle);
                }
            }

        }

        // The record is updated before the asynchronous push, so a second call with equal content
        // is dropped even if the first push has not yet run.
        if (!isSameMergeItem(unreadBundle, recodeItems.get(userID + unreadBundle.getString("itemId")))) {
            recodeItems.put(userID + unreadBundle.getString("itemId"), unreadBundle);
            List<Bundle> mergeList = new ArrayList<Bundle>();
            if (unreadBundle != null) {
                mergeList.add(unreadBundle);
            }
            updateRecentListExternal(mergeList);

        }
        LoggerFactory.getTraceLogger().info(TAG, "notify publicplatform merge item " + notifyStr(unreadBundle));
    }

    /**
     * Subscription entries take the same path as the common merge entry; the subscription flag
     * only changes what the callers delete or count afterwards.
     */
    private void doNotifySubscribe(String userID, boolean revert, boolean vipFirst) {
        doNotifyCommon(userID, revert, vipFirst);
    }

    /**
     * A null on either side always counts as changed. The comparison covers the fields listed
     * here; lastOperateTime is logged by notifyStr but is not compared, so a change only in that
     * field does not trigger a push.
     */
    private boolean isSameMergeItem(Bundle newItem, Bundle oldItem) {
        if (newItem == null || oldItem == null) {
            return false;
        }

        if (StringUtils.equals(newItem.getString("itemType"), oldItem.getString("itemType"))
                 && StringUtils.equals(newItem.getString("itemId"), oldItem.getString("itemId"))
                 && StringUtils.equals(newItem.getString("displayName"), oldItem.getString("displayName"))
                 && StringUtils.equals(newItem.getString("bizMemo"), oldItem.getString("bizMemo"))
                 && StringUtils.equals(newItem.getString("uri"), oldItem.getString("uri"))
                 && StringUtils.equals(newItem.getString("redPointStyle"), oldItem.getString("redPointStyle"))
                 && StringUtils.equals(newItem.getString("icon"), oldItem.getString("icon"))
                 && newItem.getLong("createTime") == oldItem.getLong("createTime")
                 && newItem.getBoolean("holdPosition") == oldItem.getBoolean("holdPosition")
                 && newItem.getBoolean("notDisturb") == oldItem.getBoolean("notDisturb")
                 && newItem.getBoolean("top") == oldItem.getBoolean("top")
                 && newItem.getBoolean("revert") == oldItem.getBoolean("revert")
                 && newItem.getInt("unread") == oldItem.getInt("unread")) {
            return true;
        }
        return false;

    }

    private String notifyStr(Bundle item) {
        if (item == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("itemType=").append(item.getString("itemType")).append(",");
        builder.append("itemId=").append(item.getString("itemId")).append(",");
        builder.append("displayName=").append(item.getString("displayName")).append(",");
        builder.append("bizMemo=").append(item.getString("bizMemo")).append(",");
        builder.append("icon=").append(item.getString("icon")).append(",");
        builder.append("uri=").append(item.getString("uri")).append(",");
        builder.append("redPointStyle=").append(item.getString("redPointStyle")).append(",");
        builder.append("createTime=").append(item.getLong("createTime")).append(",");
        builder.append("lastOperateTime=").append(item.getLong("lastOperateTime")).append(",");
        builder.append("notDisturb=").append(item.getBoolean("notDisturb")).append(",");
        builder.append("unread=").append(item.getInt("unread")).append(",");
        builder.append("revert=").append(item.getBoolean("revert")).append(",");
        builder.append("holdPosition=").append(item.getBoolean("holdPosition")).append(",");
        builder.append("top=").append(item.getBoolean("top")).append(",");
        return builder.toString();
    }

    final SocialSdkContactService obtainSocialSdkContactService() {
        return (SocialSdkContactService) ((AlipayApplication) AlipayApplication.getInstance()).getMicroApplicationContext()
            .getExtServiceByInterface(SocialSdkContactService.class.getName());
    }

    private String obtainUserId() {
        String userId;
        AuthService authService = (AuthService) ((AlipayApplication) AlipayApplication.getInstance()).getMicroApplicationContext()
            .getExtServiceByInterface(AuthService.class.getName());
        if (authService == null) {
            return null;
        }
        UserInfo userInfo = authService.getUserInfo();
        if (userInfo == null) {
            return null;
        } else {
            userId = userInfo.getUserId();
        }
        return userId;
    }

    /**
     * The service is looked up on the calling thread, but the removal runs on BackgroundExecutor.
     * If there is no service, nothing is queued.
     */
    private void removeRecentListExternal(final List<Bundle> list) {
        final SocialSdkContactService service = obtainSocialSdkContactService();
        if (service == null) {
            LogCatUtil.debug(TAG, "removeRecentListExternal: contactService is null");
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                if (list != null && list.size() > 0) {
                    LogCatUtil.error(TAG, "removeRecentListExternal: 从朋友列表中删除 itemType=" + list.get(0).getString("itemType"));
                }
                service.removeRecentListExternal(list);
            }
        });
    }

    /**
     * Same pattern as removal: the push runs asynchronously, so callers return before the list is
     * updated.
     */
    private void updateRecentListExternal(final List<Bundle> list) {
        final SocialSdkContactService service = obtainSocialSdkContactService();
        if (service == null) {
            LogCatUtil.debug(TAG, "updateRecentListExternal: contactService is null");
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                if (list != null && list.size() > 0) {
                    LogCatUtil.debug(TAG, "updateRecentListExternal: 从朋友列表中刷新 itemType=" + list.get(0).getString("itemType"));
                }
                service.updateRecentListExternal(list);
            }
        });
    }

    /**
     * 清空推送ItemId
     */
    public void clearRecordItem(String userId, String itemId) {
        // This stores a null value instead of removing the key, so the next get returns null,
        // isSameMergeItem returns false, and the item is always pushed again.
        recodeItems.put(userId + itemId, null);
    }

    /**
     * Removes the single VIP entry for uid, drops its record, then recomputes the merge entry. The
     * subscribe flag is passed as vipFirst to notifyMergeItem, which picks the subscription or
     * public merge entry. Nothing happens if the contact service is missing.
     */
    public void deleteItem(String userID, String uid, boolean subscribe) {

        SocialSdkContactService contactService = obtainSocialSdkContactService();
        if (contactService != null) {
            List<Bundle> list = new ArrayList<Bundle>();
            Bundle item = new Bundle();
            item.putString("itemType", "public_vip");
            item.putString("itemId", uid);
            list.add(item);
            this.removeRecentListExternal(list);
            recodeItems.remove(userID + uid);
            notifyMergeItem(userID, false, subscribe);
        }
    }

    /**
     * The fixed ids "subscriptionEntryId" and "publicEntryId" are the keys of the two merge
     * entries, both in the recent list and in recodeItems.
     */
    public void deleteMergeItem(String userID, boolean isSubscription) {
        LogCatUtil.debug(TAG, "deleteMergeItem: isSubscribe=" + isSubscription);
        SocialSdkContactService contactService = obtainSocialSdkContactService();
        String id;
        String type;
        if (isSubscription) {
            id = "subscriptionEntryId";
            type = "subscription";
        } else {
            id = "publicEntryId";
            type = "public";
        }

        if (contactService != null) {
            List<Bundle> list = new ArrayList<Bundle>();
            Bundle item = new Bundle();
            item.putString("itemType", type);
            item.putString("itemId", id);
            list.add(item);
            removeRecentListExternal(list);
            recodeItems.remove(userID + id);
        }
    }

    public void deleteVipItem(String userID, String itemId) {
        SocialSdkContactService contactService = obtainSocialSdkContactService();
        if (contactService != null) {
            List<Bundle> list = new ArrayList<Bundle>();
            Bundle item = new Bundle();
            item.putString("itemType", "public_vip");
            item.putString("itemId", itemId);
            list.add(item);
            this.removeRecentListExternal(list);
            recodeItems.remove(userID + itemId);
        }
    }

    /**
     * Runs 3000 ms later on a background thread and loads both the subscription and the public tab
     * lists. It is skipped when there is no logged-in user.
     */
    public void doFullInit() {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                String userId = obtainUserId();
                if (userId != null) {
                    initTab(userId, true);
                    initTab(userId, false);
                }
            }
        }, 3000);
    }

    public List<Integer> getExposedUnreadMsgId() {
        return exposedUnreadMsgId;
    }

    public List<Integer> getSubscribeUnreadId() {
        return exposedSubscribeUnreadId;
    }

    /**
     * Always loads the subscription list (true) for the current user. The user id may be null, and
     * it is then used as "null" in the record keys.
     */
    public void initTab() {
        String userID = obtainUserId();
        LoggerFactory.getTraceLogger().info(TAG, "query tab list " + userID);
        SocialSdkContactService contactService = obtainSocialSdkContactService();
        if (contactService != null) {
            List<Bundle> bundleList = followAccountBiz.queryTabList(userID, true);
            if (bundleList != null) {
                for (Bundle bundle : bundleList) {
                    if (bundle != null) {
                        LoggerFactory.getTraceLogger().info(TAG, "to notify one of list  " + notifyStr(bundle));
                        recodeItems.put(userID + bundle.getString("itemId"), bundle);
                    }
                }
            }
            LoggerFactory.getTraceLogger().info(TAG, "notify friend  tab list size:" + (bundleList == null ? 0 : bundleList.size()));
            // Called even when bundleList is null; the service receives whatever the query
            // returned.
            updateRecentListExternal(bundleList);
        }
    }

    /**
     * Seeds recodeItems with every queried Bundle before pushing them, so later notifications for
     * the same content are treated as duplicates.
     */
    public void initTab(final String userID, final boolean isSubscribe) {
        LoggerFactory.getTraceLogger().info(TAG, "query tab list " + userID);
        SocialSdkContactService contactService = obtainSocialSdkContactService();
        if (contactService != null) {
            List<Bundle> bundleList = followAccountBiz.queryTabList(userID, isSubscribe);
            if (bundleList != null) {
                for (Bundle bundle : bundleList) {
                    if (bundle != null) {
                        LoggerFactory.getTraceLogger().info(TAG, "to notify one of list  " + notifyStr(bundle));
                        recodeItems.put(userID + bundle.getString("itemId"), bundle);
                    }
                }
            }
            LoggerFactory.getTraceLogger().info(TAG, "notify friend  tab list size:" + (bundleList == null ? 0 : bundleList.size()));
            updateRecentListExternal(bundleList);
        }
    }

    /**
     * On by default; only a config value of exactly "OFF" disables clearing of unread counts. A
     * missing service or a missing key also leaves it on.
     */
    public boolean needClearEntryPoint() {
        ConfigService configService = (ConfigService) ((AlipayApplication) AlipayApplication.getInstance()).getMicroApplicationContext()
            .findServiceByInterface(ConfigService.class.getName());
        if (configService != null) {
            if (StringUtils.equals(configService.getConfig("PUBLIC_PLATFORM_CLEAR_ENTRY_POINT"),
                "OFF")) {
                return false;
            }
        }
        return true;
    }

    /**
     * After refreshing the merge entry, it is removed entirely when the user follows nothing of
     * that kind. A SQLException from the count query is logged, and by then the refresh has
     * already been queued.
     */
    public void notifyMergeItem(String userID, boolean revert, boolean vipFirst) {
        LogCatUtil.debug(TAG, "notifyMergeItem:");
        try {
            if (vipFirst) {
                // Passes vipFirst=false on purpose, so checkLastUnreadCount still applies during
                // this refresh.
                doNotifySubscribe(userID, revert, false);
                long followCount = DaoHelper.getFollowAccountInfoDaoInstance().getSubcribeFollowCount(userID);
                if (followCount == 0) {
                    deleteMergeItem(userID, true);
                }
            } else {
                doNotifyCommon(userID, revert, false);
                long followCount = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModelCount(userID, 0);
                if (followCount == 0) {
                    deleteMergeItem(userID, false);
                }
            }
        } catch (Exception e) {
            LogCatUtil.error(TAG, "notifyMergeItem: query followAccountInfo error: ", e);
        }
    }

    public void notityShowModel(FollowAccountShowModel followAccountInfo, boolean rever) {
        notityShowModel(followAccountInfo, rever, false, false);
    }

    public void notityShowModel(FollowAccountShowModel followAccountInfo, boolean rever, boolean vipAddFirst, boolean vipFirst) {
        if (followAccountInfo != null) {
            //考虑现阶段暂时不刷新的区域，第一次刷新时进行列表刷新
            if (hasNoNotifyFlag) {
                hasNoNotifyFlag = false;
                initTab(followAccountInfo.userId, rever);
                return;
            }

            // Entries of plugin type "sina_news" are shown only while isFollow is "1".
            if (StringUtils.equals(followAccountInfo.pluginType, "sina_news")) {
                if (!StringUtils.equals(followAccountInfo.isFollow, "1")) {
                    return;
                }
            }
            SocialSdkContactService contactService = obtainSocialSdkContactService();
            if (contactService != null) {
                // A model that is not VIP updates its merge entry, and any single VIP row with the
                // same id is removed first. A VIP model is pushed as its own row.
                if (!StringUtils.equals(followAccountInfo.vip, "1")) {
                    if ("LIFE_SUBSCRIPTION".equals(followAccountInfo.bizType)) {
                        //如果是vip 重复的帐号，直接干掉
                        deleteItem(followAccountInfo.userId, followAccountInfo.followObjectId, true);

                        doNotifySubscribe(followAccountInfo.userId, rever, vipFirst);
                    } else {
                        //如果是vip 重复的帐号，直接干掉
                        deleteItem(followAccountInfo.userId, followAccountInfo.followObjectId, false);

                        doNotifyCommon(followAccountInfo.userId, rever, vipFirst);
                    }
                } else {
                    Bundle bundle = followAccountBiz.convertTabBundle(followAccountInfo, rever, vipAddFirst);
                    if (bundle != null) {
                        // Identical VIP rows are skipped so the recent list is not refreshed for
                        // no change.
                        if (isSameMergeItem(bundle, recodeItems.get(followAccountInfo.userId + bundle.getString("itemId")))) {
                            LoggerFactory.getTraceLogger().info(TAG, "same vip item ");
                        } else {
                            recodeItems.put(followAccountInfo.userId + bundle.getString("itemId"), bundle);
                            List<Bundle> list = new ArrayList<Bundle>();
                            list.add(bundle);
                            LoggerFactory.getTraceLogger().info(TAG, "notify publicPlatform single item " + notifyStr(bundle));
                            updateRecentListExternal(list);
                        }
                    }
                }
            }
        }
    }

    public void notityShowModel(String userId, String followObjectId, boolean rever) {
        notityShowModel(userId, followObjectId, rever, false);
    }

    public void notityShowModel(String userId, String followObjectId, boolean rever, boolean vipAddFirst) {
        notityShowModel(userId, followObjectId, rever, vipAddFirst, false);
    }

    /**
     * Loads the model from the DAO. A missing row does nothing. If the no-notify flag is set, the
     * lookup is skipped and the tab is reloaded instead.
     */
    public void notityShowModel(String userId, String followObjectId, boolean rever, boolean vipAddFirst, boolean vipFirst) {
        if (!hasNoNotifyFlag) {
            try {
                FollowAccountShowModel followAccountInfo = DaoHelper.getFollowAccountInfoDaoInstance()
                    .getFollowAccountShowModel(userId, followObjectId);
                if (followAccountInfo == null) {
                    return;
                } else {
                    notityShowModel(followAccountInfo, rever, vipAddFirst, vipFirst);
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, "notityShowModel error", e);
            }
        } else {
            hasNoNotifyFlag = false;
            initTab(userId, rever);
        }
    }

    public void notityShowModelFromNew(String userId, String followObjectId, boolean isVipItem) {
        // Locks only this entry path; the other public methods change the same state without
        // taking the lock.
        synchronized (this) {
            notityShowModel(userId, followObjectId, false, false, isVipItem);
        }
    }

    public void setExposedUnreadMsgId(List<Integer> unactiveMsg) {
        exposedUnreadMsgId = unactiveMsg;
    }

    public void setHasNoNotifyFlag(boolean value) {
        hasNoNotifyFlag = value;
    }


    /**
     * @param onChatList the onChatList to set
     */
    public void setOnChatList(boolean onChatList, boolean isSubscribe, List<Integer> unactiveMsg) {
        this.onChatList = onChatList;
        this.isSubscribe = isSubscribe;
        if (isSubscribe) {
            exposedSubscribeUnreadId = unactiveMsg;
        } else {
            exposedUnreadMsgId = unactiveMsg;
        }
    }


    public void setSubscribeUnreadId(List<Integer> unactiveMsg) {
        exposedSubscribeUnreadId = unactiveMsg;
    }


}
