/*
 * Lazily hooks four sync result callbacks into SyncServiceHelper and registers a local broadcast
 * receiver, then hands chat API lookup, registration and removal to ChatApiMgr. The callback
 * objects and their registration flags are static, so all instances share them and each
 * registration is retried on later calls until it succeeds once. getChatApi, registerChatApi and
 * onCreate all run the registration first. onCreate also starts the one-time old-data migration
 * through InitStatusCheck. onDestroy removes the receiver and clears its flag so the next entry
 * point registers it again.
 */
package com.alipay.mobile.chatsdk.apiimpl;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.chatsdk.api.ChatApiFacade;
import com.alipay.mobile.chatsdk.api.ChatSdkService;
import com.alipay.mobile.chatsdk.broadcastrecv.ChatSyncCallbackImpl;
import com.alipay.mobile.chatsdk.broadcastrecv.MsgLocalBroadcastReceiver;
import com.alipay.mobile.chatsdk.service.SyncServiceHelper;
import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.publicplatform.news.NewsSycnCallbackImpl;
import com.alipay.mobile.publicplatform.recommend.RecommendSyncCallbackImpl;
import com.alipay.mobile.publicplatform.relation.RelationSyncCallbackImpl;

public class ChatSdkServiceImpl extends ChatSdkService {
    private static final String LOGTAG = "chatsdk_" + ChatSdkServiceImpl.class.getSimpleName();

    /**
     * 「聊天消息同步」结果回调
     */
    private static final ChatSyncCallbackImpl syncCallback = new ChatSyncCallbackImpl();

    /**
     * 「关系同步」结果回调
     */
    private static final RelationSyncCallbackImpl relationSyncCallback = new RelationSyncCallbackImpl();

    /**
     * 「推荐关注」消息的结果回调 RecommendSyncCallback
     */
    private static final RecommendSyncCallbackImpl recommendSyncCallback = new RecommendSyncCallbackImpl();

    /**
     * 「图文推送」消息的结果回调 NewsSycnCallback
     */
    private static final NewsSycnCallbackImpl newsSycnCallback = new NewsSycnCallbackImpl();


    /**
     * 用来监听初始化相关的服务
     */
    private InitStatusCheck initStatusCheck;

    /**
     * 本地消息的广播接收器
     */
    private MsgLocalBroadcastReceiver broadcastReceiver = new MsgLocalBroadcastReceiver();

    /**
     * Becomes true only when SyncServiceHelper reports success, so a false result leaves it unset
     * and the next registerSyncCallback call tries again.
     */
    private static volatile boolean isChatSyncCbRegistered = false;

    private static volatile boolean isRelationSyncCbRegistered = false;

    private static volatile boolean isRecommendSyncCbRegistered = false;

    private static volatile boolean isNewsSyncCbRegistered = false;

    /**
     * Static, while the receiver it tracks is an instance field, so the flag reflects whichever
     * instance registered last.
     */
    private static volatile boolean isBroadcastReceiverRegistered = false;

    /**
     * Registers on the application-wide LocalBroadcastManager for five recent-session actions and
     * the launcher tab change. It always returns true, so the flag is set after the first call.
     */
    private boolean registerLocalBroadCastReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alipay.socialsdk.recentmarkread");
        filter.addAction("com.alipay.socialsdk.recentdelete");
        filter.addAction("com.alipay.socialsdk.recentmarkunread");
        filter.addAction("com.alipay.socialsdk.recentmarktop");
        filter.addAction("com.alipay.socialsdk.recentmarkuntop");
        filter.addAction("com.alipay.mobile.LAUNCHER_TAB_CHANGED");
        LocalBroadcastManager.getInstance(AlipayApplication.getInstance().getApplicationContext()).registerReceiver(broadcastReceiver, filter);
        return true;
    }

    /**
     * Each registration is checked on its own, so one that fails does not stop the others from
     * being attempted. A flag that is already set skips its call, which keeps repeated calls from
     * every entry point from registering twice.
     */
    private void registerSyncCallback(){
        if(!isRelationSyncCbRegistered){
            isRelationSyncCbRegistered = SyncServiceHelper.registerRelationSyncCallback(relationSyncCallback);
        }
        if(!isChatSyncCbRegistered){
            isChatSyncCbRegistered = SyncServiceHelper.registerChatSyncCallback(syncCallback);
        }
        if(!isRecommendSyncCbRegistered){
            isRecommendSyncCbRegistered = SyncServiceHelper.registerRecommendSyncCallback(recommendSyncCallback);
        }
        if(!isNewsSyncCbRegistered){
            isNewsSyncCbRegistered = SyncServiceHelper.registerNewsSyncCallback(newsSycnCallback);
        }
        if(!isBroadcastReceiverRegistered){
            isBroadcastReceiverRegistered = registerLocalBroadCastReceiver();
        }
    }

    @Override
    public ChatApiFacade getChatApi(String chatApiType, String chatApiCode) {
        // Registering here as well means the callbacks are in place even if this is called before
        // onCreate.
        registerSyncCallback();
        return ChatApiMgr.getChatApi(chatApiType, chatApiCode);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        LogUtilChat.d(LOGTAG, "onCreate: [ ChatSdkServiceImpl ] ");

        registerSyncCallback();
        // The null check keeps copyOldData from starting a second migration task if onCreate runs
        // again on the same instance.
        if (null == initStatusCheck) {
            initStatusCheck = new InitStatusCheck();
            initStatusCheck.copyOldData();
        }
    }

    @Override
    protected void onDestroy(Bundle bundle) {
        LogUtilChat.d(LOGTAG, "onDestroy: [ ChatSdkServiceImpl ] ");
        LocalBroadcastManager.getInstance(AlipayApplication.getInstance().getApplicationContext()).unregisterReceiver(
                broadcastReceiver);
        // Only the receiver flag is cleared; the static sync callback flags stay set, so those
        // callbacks are not registered again.
        isBroadcastReceiverRegistered = false;
    }

    @Override
    public ChatApiFacade registerChatApi(String chatApiType, String chatApiCode,
                                                ChatApiFacade.ChatEventListener chatEventListener) {
        registerSyncCallback();
        return ChatApiMgr.registerChatApi(chatApiType, chatApiCode, chatEventListener);
    }

    @Override
    public boolean unRegisterChatApi(String chatApiType, String chatApiCode, ChatApiFacade chatApiFacade) {
        // Removal does not touch the sync callbacks or the receiver registered by the other entry
        // points.
        return ChatApiMgr.unRegisterChatApi(chatApiType, chatApiCode, chatApiFacade);
    }
}
