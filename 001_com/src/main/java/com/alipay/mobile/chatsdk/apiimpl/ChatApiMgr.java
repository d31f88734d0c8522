/*
 * Keeps a process-wide registry of chat API objects and fans chat events out to them. Listeners
 * are held through weak references in a synchronized list, and every dispatch runs under the
 * ChatApiMgr class lock. Each dispatch walks the list, calls the matching callback on each live
 * entry's chatListener, and prunes entries whose referent is gone. dispathMsg is the main path for
 * an incoming message: it looks up follow info, handles recall messages against the message
 * database, updates read state and summaries, then delivers the message and posts a notification.
 * A separate map caches listener-less API objects by app and user for getChatApi.
 */
package com.alipay.mobile.chatsdk.apiimpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountBaseInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.chatsdk.api.ChatApiFacade;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.db.init.ChatDbMsgStatus;
import com.alipay.mobile.chatsdk.db.mgr.ChatMsgDbManager;
import com.alipay.mobile.chatsdk.msg.MsgSend;
import com.alipay.mobile.chatsdk.notify.NotifyCenter;
import com.alipay.mobile.chatsdk.util.LifeAppUtils;
import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.chatsdk.util.SummaryUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.publicplatform.relation.NofollowInfoLoader;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChatApiMgr {
    private static final String LOGTAG = "chatsdk_" + ChatApiMgr.class.getSimpleName();

    /**
     * Cache for getChatApi, keyed by appId and userId joined with a pipe. Its values are strongly
     * held and stay until clearAllRegisters, and they are never added to mChatApiListeners.
     */
    private static final HashMap<String, ChatApiFacadempl> mApiGetObjMap = new HashMap<String, ChatApiFacadempl>();

    /**
     * Registered API objects, held weakly so registration alone does not keep them alive. An entry
     * whose referent has been collected is removed the next time any loop over the list reaches
     * it.
     */
    private static volatile List<WeakReference<ChatApiFacade>> mChatApiListeners = Collections
            .synchronizedList(new LinkedList<WeakReference<ChatApiFacade>>());

    /**
     * Checked at each step of the dispatch loops, which return at once when it is true;
     * clearAllRegisters sets it only while it holds the class lock.
     */
    private static volatile boolean isStop = false;

    /**
     * Set once the background message-status repair has been scheduled; nothing in this class
     * resets it, so the repair runs at most once per process.
     */
    private static volatile boolean isRegistered = false;

    /**
     * Empties both the listener list and the getChatApi cache, so API objects handed out earlier
     * stop receiving events and later getChatApi calls build fresh objects.
     */
    public static void clearAllRegisters() {
        synchronized(ChatApiMgr.class) {
            isStop = true;
            mChatApiListeners.clear();
            mApiGetObjMap.clear();
            isStop = false;
        }
    }

    /**
     * All the broadcast dispatchers share this shape: every live entry with a non-null
     * chatListener is called, whatever its app or user. An entry whose referent is null or whose
     * chatListener is null is removed. An exception from one listener is logged and the loop goes
     * on to the next.
     */
    public static void dispatchDelete(final String appId, final String userId) {
        synchronized(ChatApiMgr.class) {
            LogUtilChat.d(LOGTAG, "dispatchDelete:");
    
            Iterator<WeakReference<ChatApiFacade>> it = mChatApiListeners.iterator();
            while(it.hasNext()) {
                if(isStop) {
                    LogUtilChat.w(LOGTAG, "dispatchDelete:" + "[ isStop=" + isStop + " ]");
                    return ;
                }
                // The cast relies on the list holding only ChatApiFacadempl objects, which holds
                // because registerChatApi is the only place that adds to it.
                ChatApiFacadempl item = (ChatApiFacadempl) it.next().get();
                if(null != item && null != item.chatListener) {
                    try {
                        item.chatListener.onDelete(appId, userId);
                    } catch(Exception e) {
                        LogUtilChat.w(LOGTAG, "dispatchDelete");
                    }
                } else {
                    it.remove();
                }
            }
        }
    }
    
    /**
     * Broadcasts that the messages of an app and user were cleared, using the same prune-and-call
     * loop as dispatchDelete.
     */
    public static void dispatchClearMsg(final String appId, final String userId) {
        synchronized(ChatApiMgr.class) {
            LogUtilChat.d(LOGTAG, "dispatchClearMsg:");
    
            Iterator<WeakReference<ChatApiFacade>> it = mChatApiListeners.iterator();
            while(it.hasNext()) {
                if(isStop) {
                    LogUtilChat.w(LOGTAG, "dispatchClearMsg:" + "[ isStop=" + isStop + " ]");
                    return ;
                }
                ChatApiFacadempl item = (ChatApiFacadempl) it.next().get();
                if(null != item && null != item.chatListener) {
                    try {
                        item.chatListener.onClearMsg(appId, userId);
                    } catch(Exception e) {
                        LogUtilChat.w(LOGTAG, "dispatchClearMsg");
                    }
                } else {
                    it.remove();
                }
            }
        }
    }
    
    /**
     * Broadcasts removal of a shown item for an app and user to every live listener.
     */
    public static void dispatchDeleteShowItem(final String appId, final String userId) {
        synchronized(ChatApiMgr.class) {
            LogUtilChat.d(LOGTAG, "dispatchDeleteShowItem:");
    
            Iterator<WeakReference<ChatApiFacade>> it = mChatApiListeners.iterator();
            while(it.hasNext()) {
                if(isStop) {
                    LogUtilChat.w(LOGTAG, "dispatchDeleteShowItem:" + "[ isStop=" + isStop + " ]");
                    return ;
                }
                ChatApiFacadempl item = (ChatApiFacadempl) it.next().get();
                if(null != item && null != item.chatListener) {
                    try {
                        item.chatListener.onDeleteShowItem(appId, userId);
                    } catch(Exception e) {
                        LogUtilChat.w(LOGTAG, "dispatchDeleteShowItem");
                    }
                } else {
                    it.remove();
                }
            }
        }
    }
    
    /**
     * Passes the reloaded show-model list to every live listener. The list object itself is handed
     * on, so each listener sees the same instance.
     */
    public static void dispatchOnReload(final String appId, final List<FollowAccountShowModel> showList) {
        synchronized(ChatApiMgr.class) {
            LogUtilChat.d(LOGTAG, "dispatchDelete:");
    
            Iterator<WeakReference<ChatApiFacade>> it = mChatApiListeners.iterator();
            while(it.hasNext()) {
                if(isStop) {
                    LogUtilChat.w(LOGTAG, "dispatchDelete:" + "[ isStop=" + isStop + " ]");
                    return ;
                }
                ChatApiFacadempl item = (ChatApiFacadempl) it.next().get();
                if(null != item && null != item.chatListener) {
                    try {
                        item.chatListener.onReload(appId, showList);
                    } catch(Exception e) {
                        LogUtilChat.w(LOGTAG, "dispatchDelete");
                    }
                } else {
                    it.remove();
                }
            }
        }
    }
    
    /**
     * Broadcasts one added or updated show model to every live listener.
     */
    public static void dispatchAddOrUpdate(final String appId, final FollowAccountShowModel model) {
        synchronized(ChatApiMgr.class) {
            LogUtilChat.d(LOGTAG, "dispatchAddOrUpdate:");

            Iterator<WeakReference<ChatApiFacade>> it = mChatApiListeners.iterator();
            while(it.hasNext()) {
                if(isStop) {
                    LogUtilChat.w(LOGTAG, "dispatchAddOrUpdate:" + "[ isStop=" + isStop + " ]");
                    return ;
                }
                ChatApiFacadempl item = (ChatApiFacadempl) it.next().get();
                if(null != item && null != item.chatListener) {
                    try {
                        item.chatListener.onAddorUpdate(appId, model);
                    } catch(Exception e) {
                        LogUtilChat.w(LOGTAG, "dispatchAddOrUpdate");
                    }
                } else {
                    it.remove();
                }
            }
        }
    }
    
    /**
     * Tells every live listener that feeds for the app were read.
     */
    public static void dispatchFeedsReaded(final String appId) {
        synchronized(ChatApiMgr.class) {
            LogUtilChat.d(LOGTAG, "dispatchAddOrUpdate:");

            Iterator<WeakReference<ChatApiFacade>> it = mChatApiListeners.iterator();
            while(it.hasNext()) {
                if(isStop) {
                    LogUtilChat.w(LOGTAG, "dispatchAddOrUpdate:" + "[ isStop=" + isStop + " ]");
                    return ;
                }
                ChatApiFacadempl item = (ChatApiFacadempl) it.next().get();
                if(null != item && null != item.chatListener) {
                    try {
                        item.chatListener.onFeedsReaded(appId);
                    } catch(Exception e) {
                        LogUtilChat.w(LOGTAG, "dispatchAddOrUpdate");
                    }
                } else {
                    it.remove();
                }
            }
        }
    }
    
    /**
     * Unlike the broadcasts above, this only reaches entries whose appId equals the given appId,
     * and it prunes only collected entries, not entries with a null chatListener. A null
     * chatListener on a matching entry throws inside the inner try and is logged. The outer catch
     * of Throwable keeps any other failure in the walk from reaching the caller.
     */
    public static void dispathMsgStatus(final String appId, final int localMsgId, final String status) {
        synchronized(ChatApiMgr.class) {

            LogUtilChat.d(LOGTAG, "dispathMsgStatus:" + "[ appId=" + appId + " ][ localMsgId=" + localMsgId + " ][ status=" + status  + " ]");

            try {
                Iterator<WeakReference<ChatApiFacade>> it = mChatApiListeners.iterator();
                while(it.hasNext()) {
                    if(isStop) {
                        LogUtilChat.w(LOGTAG, "dispathMsgStatus:" + "[ isStop=" + isStop + " ]");
                        return ;
                    }
                    ChatApiFacadempl item = (ChatApiFacadempl) it.next().get();
                    if(null != item) {
                        if(item.getAppId().equals(appId)) {
                            LogUtilChat.d(LOGTAG, "dispathMsgStatus:" + "[ appId=" + appId + " ][ localMsgId=" + localMsgId + " ][ status=" + status  + " ][ listener=" + item.chatListener + " ]");
                            try {
                                item.chatListener.onUpdateSendStatus(localMsgId, status);
                            } catch(Exception e) {
                                LogUtilChat.w(LOGTAG, "dispathMsg: onUpdateSendStatus" + "[ appId=" + appId + " ][ localMsgId=" + localMsgId + " ][ e=" + e + " ]");
                            }
                        }
                    } else {
                        it.remove();
                    }
                }
            } catch(Throwable e) {
                LogCatUtil.error(LOGTAG, e);
            }
        }
    }

    /**
     * Null messages are ignored. The order matters: follow info is fetched before the summary is
     * completed, and a recall is resolved before read marking, so that a recall handled by
     * recallMsg returning false is delivered at once and skips the read-marking, summary and
     * no-follow steps below.
     */
    public static void dispathMsg(FollowAccountBiz bizBiz, ChatMessage msg) {
        synchronized(ChatApiMgr.class) {
            LogUtilChat.d(LOGTAG, "dispathMsg:" + "[ msg=" + msg + " ]");

            if (msg != null) {
                FollowAccountBaseInfo baseInfo = checkBaseFollowAccountInfo(msg);
                msg = SummaryUtil.completeMsgSummary(msg);
                if (TextUtils.equals(msg.mType, "recall")) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(msg.mData);
                        String recallMsgId = jsonObject.getString("recallMsgId");
                        // When recallMsg returns true, or when parsing mData throws, control falls
                        // through to the normal path, so the recall message itself is still
                        // delivered like an ordinary one.
                        if (!recallMsg(bizBiz, msg, recallMsgId, msg.userId, msg.appId,baseInfo)) {
                            dispatchMsg(msg);
                            return;
                        }
                    } catch (Exception e) {
                        LogUtilChat.e(LOGTAG, "OnDispatch: " + "[ Exception=" + e + " ]");
                    }
                }
                // With follow info present and do-not-disturb off, the message is marked read both
                // in the database and on the object, so listeners and the notification later see
                // isRead as y.
                if (baseInfo!=null && !baseInfo.disturb) {//如果不免打扰
                    ChatMsgDbManager.getInstance().chatMarkMsgReaded(msg.userId,msg.appId,msg.mId);
                    msg.isRead = "y";
                    msg.reserv2 = "y";
                }
                if(TextUtils.isEmpty(msg.isP) || TextUtils.equals(msg.isP, "y")) {
                    // Together with the next condition, this skips the summary update only for
                    // life-type business messages whose type is image-htable or notify-text,
                    // compared without case. For example, a life-type message of type notify-text
                    // passes this test but fails the next one; a non-life message of any type
                    // passes both.
                    if((!LifeAppUtils.bizTypeComparedToLife(msg.publicBizType))||(msg.mType==null)||(!msg.mType.equalsIgnoreCase("image-htable" ))){
                        if((!LifeAppUtils.bizTypeComparedToLife(msg.publicBizType))||(msg.mType==null)||(!msg.mType.equalsIgnoreCase("notify-text" ))){
                            bizBiz.processPPChatMsgSummary(msg);
                        }
                    }
                }
                // hasMore marks a message that is part of a batch; the no-follow info is loaded
                // once the last message of the batch arrives.
                if (!msg.hasMore) {
                    NofollowInfoLoader.getInstance().loadNoFollowInfoList(msg.userId);
                }
                dispatchMsg(msg);
            }
        }
    }
    
    /**
     * Returns false when follow info exists: the recall message is deleted and the caller delivers
     * it and stops. Returns true otherwise: the recall message is kept but marked read, and the
     * caller goes on with the normal path. Both branches recount the user's unread messages. Runs
     * inside dispathMsg's class lock; the nested getChatApi call takes the same lock again, which
     * Java monitors allow.
     */
    private static boolean recallMsg(FollowAccountBiz bizBiz, ChatMessage msg, String recallMsgId, String userId, String appId,FollowAccountBaseInfo baseInfo) {
        LoggerFactory.getTraceLogger().info(LOGTAG, "recallMsg msgId=" + msg.mId + " recallMsgId " + recallMsgId);

        ChatMessage msgQuery = ChatMsgDbManager.getInstance().chatQueryMsgByMsgId(userId, appId, recallMsgId);


        // If the recalled message is still stored, its local id is passed to the cached API object
        // for this app and user, which getChatApi creates if needed.
        if (msgQuery != null) {
            List<Integer> msgIds = new ArrayList<Integer>();
            msgIds.add(msgQuery.mId);
            ChatApiFacade mApi = getChatApi(appId, userId);
            mApi.modifyExposedUnreadMsgId(msgIds);
        }

        
        // When this delete returns zero or more, the recall message itself is also deleted by its
        // local id.
        int i = ChatMsgDbManager.getInstance().chatDeleteMsgByBMsgId(userId, appId, recallMsgId);
        if (i >= 0) {
            LoggerFactory.getTraceLogger().info(LOGTAG, "recallMsg desnot exist retun ,msgId=" + msg.mId + " recallMsgId " + recallMsgId);
            ChatMsgDbManager.getInstance().chatDeleteByLocalMsgId(userId, appId, msg.mId);
        }
        if(baseInfo!=null){
            LoggerFactory.getTraceLogger().info(LOGTAG,
                    "recallMsg is sina_news msg ,delete recall msg self  ,msgId=" + msg.mId + " recallMsgId " + recallMsgId);
            ChatMsgDbManager.getInstance().chatDeleteByLocalMsgId(userId, appId, msg.mId);
            bizBiz.recalulateUnreadMsgCount(userId,baseInfo);
            return false;
        }else{//不删除时只标记为已读
            ChatMsgDbManager.getInstance().chatMarkMsgReaded(msg.userId,msg.appId,msg.mId);
            msg.isRead = "y";
            msg.reserv2 = "y";
            bizBiz.recalulateUnreadMsgCount(userId,baseInfo);
            return true;
        }

    }

    /**
     * Returns null both when no follow record exists and when the lookup throws. A missing record
     * is noted for later no-follow loading unless the message source is news.
     */
    private static FollowAccountBaseInfo checkBaseFollowAccountInfo(ChatMessage msg){
        try{
            FollowAccountBaseInfo baseInfo = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountBaseInfo(msg.userId, msg.toId);
            if(baseInfo == null&&!"news".equals(msg._source)){
                    LogUtilChat.d(LOGTAG, "receive message but not exist base  follow item " + msg.userId+"  " + msg.toId +", record it.");
                    NofollowInfoLoader.getInstance().recordNoFollowInfoPublicId(msg.userId,msg.toId);
                }
            return baseInfo;
        }catch (Exception e){
            LogUtilChat.e(LOGTAG, "checkBaseFollowAccountInfo: " + "[ Exception=" + e + " ]");
        }
        return null;
    }

    /**
     * Only reached from dispathMsg, so it runs under the class lock. Delivery is limited to
     * entries whose userId and appId both match the message, compared null-safely. Entries with a
     * collected referent are removed as the loop goes. A ConcurrentModificationException ends
     * delivery but not the notification step below; an early return on isStop skips that step.
     */
    private static void dispatchMsg(ChatMessage msg){
        Exception e = null;
        Iterator<WeakReference<ChatApiFacade>> it = mChatApiListeners.iterator();
        try {
            while (it.hasNext()) {
                if (isStop) {
                    LogUtilChat.w(LOGTAG, "dispathMsg:" + "[ isStop=" + isStop + " ]");
                    return;
                }
                ChatApiFacadempl item = (ChatApiFacadempl) it.next().get();
                if (null != item) {
                    if (TextUtils.equals(item.getUserId(), msg.userId) && TextUtils.equals(item.getAppId(), msg.appId)) {
                        LogUtilChat.d(LOGTAG, "dispathMsg:" + "[ msg=" + msg + " ][ listener=" + item.chatListener + " ]");
                        try {
                            item.chatListener.onReceiveMessage(msg);
                        } catch (Exception ee) {
                            e = ee;
                            LogUtilChat.w(LOGTAG, "dispathMsg: onReceiveMessage" + "[ msg=" + msg + " ][ e=" + e + " ] listener=[" + item.chatListener + "]");
                        }
                    }
                } else {
                    it.remove();
                }
            }
        } catch (ConcurrentModificationException ce) {
            LogCatUtil.debug("ChatApiMgr" , "dispatchMsg: " + ce);
        }
        // The last message of a batch posts a show-model notification, except for recalls, with
        // unread true unless isRead is y. Earlier messages in a batch only set a flag on
        // NotifyCenter.
        if (!msg.hasMore) {
            if (!TextUtils.equals(msg.mType, "recall"))
                NotifyCenter.getInstance().notityShowModelFromNew(msg.userId,msg.toId,!StringUtils.equals(msg.isRead,"y"));
            LogUtilChat.w(LOGTAG, "has  More is false notify");
        } else {
            NotifyCenter.getInstance().setHasNoNotifyFlag(true);
            LogUtilChat.w(LOGTAG, "has  More msg recode");
        }
    }
    
    
    /**
     * Returns null and registers nothing when appId or userId is empty or listener is null. Only a
     * weak reference is stored, so the caller must keep the returned object reachable; once it is
     * collected it stops getting events and is pruned.
     */
    public static ChatApiFacade registerChatApi(final String appId, final String userId, final ChatApiFacade.ChatEventListener listener) {
        ChatApiFacadempl api = null;
        synchronized(ChatApiMgr.class) {
            if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userId) && null != listener) {
                api = new ChatApiFacadempl(appId, userId, listener);
                mChatApiListeners.add(new WeakReference<ChatApiFacade>(api));
                
                // The repair is scheduled only when no message-send task is pending; if tasks are
                // pending, a later registration tries again, because isRegistered stays false.
                if(!isRegistered && MsgSend.isTaskEmpty()) {
                    isRegistered = true;
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ChatDbMsgStatus.repairMsgStatus();
                        }
                    });
                }
            } else {
                LogUtilChat.e(LOGTAG, "registerChatApi:" + "[ appId / userId / listener is null ]");
            }
        }

        return api;
    }

    /**
     * Removes entries that are the very same object as apiObj and whose appId and userId also
     * match, and prunes collected entries along the way. Returns true whenever the arguments are
     * valid, even if nothing matched, and false only for empty ids or a null apiObj.
     */
    public static boolean unRegisterChatApi(final String appId, final String userId, final ChatApiFacade apiObj) {
        boolean ret = false;
        
        synchronized(ChatApiMgr.class) {

            LogUtilChat.d(LOGTAG, "unRegisterChatApi:" + "[ appId=" + appId + " ][ userId=" + userId + " ][ apiObj=" + apiObj + " ]");
            if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userId) && null != apiObj) {
                Iterator<WeakReference<ChatApiFacade>> it = mChatApiListeners.iterator();
                while(it.hasNext()) {
                    ChatApiFacadempl item = (ChatApiFacadempl) it.next().get();
                    if(null != item) {
                        if(item.getAppId().equals(appId) && item.getUserId().equals(userId) && item == apiObj) {
                            it.remove();
                        }
                    } else {
                        it.remove();
                    }
                }
                
                ret = true;
            } else {
                LogUtilChat.e(LOGTAG, "registerChatApi:" + "[ appId / userId / apiObj is null ]");
            }
        }
        return ret;
    }

    /**
     * Returns the same object for repeated calls with equal appId and userId. For example, appId a
     * and userId u both map to the key a|u. Objects made here have no event listener and are never
     * added to the dispatch list, so they receive no callbacks.
     */
    public static ChatApiFacade getChatApi(final String appId, final String userId) {
        ChatApiFacade api;
        synchronized(ChatApiMgr.class) {
            LogUtilChat.d(LOGTAG, "getChatApi:" + "[ appId=" + appId + " ][ userId=" + userId + " ]");
            
            String key = appId + "|" + userId;
            
            if(mApiGetObjMap.containsKey(key)) {
                api = (ChatApiFacade) mApiGetObjMap.get(key);
            } else {
                api = new ChatApiFacadempl(appId, userId);
                mApiGetObjMap.put(key, (ChatApiFacadempl) api);
            }
            
        }
        return api;
    }
}
