package com.alipay.mobile.chatsdk.apiimpl;

import android.text.TextUtils;

import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountBaseInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.chatsdk.api.ChatApiFacade;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.TargetSummary;
import com.alipay.mobile.chatsdk.broadcastrecv.ReTryHelper;
import com.alipay.mobile.chatsdk.db.mgr.ChatMsgDbManager;
import com.alipay.mobile.chatsdk.msg.MsgEventDispatch;
import com.alipay.mobile.chatsdk.msg.MsgSend;
import com.alipay.mobile.chatsdk.notify.NotifyCenter;
import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.chatsdk.util.SummaryUtil;
import com.alipay.mobile.chatsdk.util.ToStringUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.publicplatform.relation.NofollowInfoLoader;
import com.alipay.mobile.publicplatform.relation.RelationUtils;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatApiFacadempl implements ChatApiFacade {
	private static final String LOGTAG = "chatsdk_" + ChatApiFacadempl.class.getSimpleName();
	/**
	 * This is the first local id for sent messages. Legacy messages are numbered downward from
	 * CHATD_START_MID - 1, so both ranges can share one table without colliding.
	 */
	public static final int CHATD_START_MID = 50000;
    String appId;
    String userId;
    ChatMsgDbManager chatMsgDbManager;
    protected ChatApiFacade.ChatEventListener chatListener;

    public ChatApiFacadempl(String appId, String userId){
    	this.appId = appId;
    	this.userId = userId;
    	chatMsgDbManager = ChatMsgDbManager.getInstance();   
    }
    
    public ChatApiFacadempl(String appId, String userId,ChatApiFacade.ChatEventListener chatEventListener){
    	this.appId = appId;
    	this.userId = userId;
    	this.chatListener = chatEventListener;
    	chatMsgDbManager = ChatMsgDbManager.getInstance();    	
    }
    
	@Override
	public int sendMessage(ChatMessage msg) {
		// Insert, summary update and send run under one lock, so concurrent sends through this
		// instance cannot both see an empty table and both take id 50000.
		synchronized (this) {
			msg.appId = appId;
			msg.userId = userId;
			msg.mFrom = userId;
			msg.mBox = "ppchat";
			msg.isRead = "y";
			msg.msgStatus = "sending";
			msg.msgDirection = "s";
			msg.localTime = new Date();
			if (msg.bTime <= 0) {
				msg.bTime = new Date().getTime();
			}
			// The id is pinned to 50000 only when the table holds no message yet. Otherwise mId is
			// left as the caller gave it, and chatInsertMsg's result becomes the id.
			if (chatMsgDbManager.chatGetMaxMid() == 0) {
				msg.mId = 50000;
			}
			
			LogUtilChat.d(LOGTAG, "sendMessage:[ msg=" + ToStringUtil.toString(msg) + " ]");
			int msgId = (int) chatMsgDbManager.chatInsertMsg(msg);
			if (msgId < 0) {
				LogUtilChat.w(LOGTAG, "sendMessage:  chatInsertMsg failed[ msg=" + ToStringUtil.toString(msg) + " ]");
				return -1;
			}
			// The message is stored before it is sent, so a send that fails still leaves a row
			// that reSendMessage can find by this id.
			msg.mId = msgId;
			//更新摘要数据
	    	updateSummary(msg);
			// 发送消息
			MsgSend.getInstance().sendMsg(msg);
			return msgId;
		}
	}

	@Override
	public int addLegacyMessage(ChatMessage msg) {
		synchronized (this) {
 			// Despite its name, maxMid holds the smallest local id in storage. Legacy messages are
 			// numbered downward from it, so they always sort before any message already stored.
 			int maxMid = chatMsgDbManager.chatGetMinMid();
			// No message is stored yet, so numbering starts one below CHATD_START_MID. The first
			// legacy message gets 49999, and later sent messages still start at 50000.
			if (maxMid == 0) {
				msg.mId = CHATD_START_MID - 1;
			} else if(maxMid > 1){
				msg.mId = maxMid - 1;
			}else{
				LogUtilChat.e(LOGTAG, "addLegacyMessage:  chatInsertMsg failed[ minMid=" + maxMid + " ]");
				return -1;
			}
			
			LogUtilChat.d(LOGTAG, "addLegacyMessage:[ msg=" + ToStringUtil.toString(msg) + " ]");
			int msgId = (int) chatMsgDbManager.chatInsertMsg(msg);
			if (msgId < 0) {
				LogUtilChat.w(LOGTAG, "addLegacyMessage:  chatInsertMsg failed");
				return -1;
			}
			return msgId;
		}	
	}
	@Override
	public int addExtMessage(ChatMessage msg) {
		msg.appId = appId;
		msg.userId = userId;
		msg.mFrom = userId;
		msg.isExt = "y";
		msg.mBox = "ppchat";
		msg.isRead = "y";
		msg.msgStatus = "sending";
		msg.msgDirection = "s";
		
		if (chatMsgDbManager.chatGetMaxMid() == 0) {
			msg.mId = 50000;
		}
		LogUtilChat.d(LOGTAG, "addExtMessage:[ msg=" + ToStringUtil.toString(msg) + " ]");
		int msgId = (int) chatMsgDbManager.chatInsertMsg(msg);
		if (msgId < 0) {
			LogUtilChat.w(LOGTAG, "addExtMessage:  chatInsertMsg failed");
			return -1;
		}
		
		//更新摘要数据
    	updateSummary(msg);

		return msgId;
	}

    /**
     * 更新摘要
	 * @param msg
	 */
	@Override
	public void updateSummary(ChatMessage msg) {
		msg = SummaryUtil.completeMsgSummary(msg);
		try {
			FollowAccountShowInfo summary = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowInfo(userId,msg.toId);
			if (summary == null) {
				summary = new FollowAccountShowInfo(userId,msg.toId);
			}
			FollowAccountShowModel model = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,msg.toId);
			summary.latestMsg = msg.mSum;
			// A zero bTime falls back to now. The summary time is never earlier than the follow
			// time, so a newly followed account with an older message still sorts by when it was
			// followed.
			long msgTime = msg.bTime==0 ? System.currentTimeMillis() : msg.bTime;
			long followTime = model != null ? model.gmtFollowTime : msgTime;
			summary.latestMsgTime = Math.max(msgTime, followTime);
			DaoHelper.getFollowAccountInfoDaoInstance().updateFollowAccountShowInfo(userId,summary);
			// When no show model existed before the update, it is re-read, because the update
			// above may have just created the row the model is built from.
			if (model == null) {
				model = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,msg.toId);
			}
			if (model != null) {
				// Listeners are told only when the model carries a latest message. A model with an
				// empty summary is not pushed to the UI.
				if (!TextUtils.isEmpty(model.latestMsg)) {
					MsgEventDispatch.getInstance().dispatchAddOrUpdate(userId,model);
					NotifyCenter.getInstance().notityShowModel(model,false);
				}
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(LOGTAG,"sendMessage:  update follow account show summary exception", e);
		}
	}

	@Override
	public void deleteMsg(int msgId) {
		// The message is read before it is deleted, because its toId is needed afterwards to
		// rebuild the target's summary.
		ChatMessage msg = chatMsgDbManager.chatQueryMsgByLocalMsgId(userId,appId, msgId);
		chatMsgDbManager.chatDeleteByLocalMsgId(userId,appId, msgId);
		if(msg==null){
			return;
		}
		try {
			FollowAccountShowInfo summary = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowInfo(userId,msg.toId);
			if (summary == null) {
				return;
			}
			// The deleted id is removed from the exposed and subscribe unread lists, so a deleted
			// unread message stops counting toward the entry badge.
			List<Integer> exposedUnreadMsgId = new ArrayList<Integer>();
			exposedUnreadMsgId.add(msgId);
			// After the delete, the newest remaining message for the target becomes its summary.
			// With none left, the summary text, unread count and third-party account are cleared.
			TargetSummary targetSummary = getLastSummeryForTarget(msg.toId, null);
			if (targetSummary != null && targetSummary.msg != null) {				
				targetSummary.msg = SummaryUtil.completeMsgSummary(targetSummary.msg);
				summary.latestMsg = targetSummary.msg.mSum;
				summary.unReadMsgCount = targetSummary.unReadCount;
				summary.latestMsgThridAccount = targetSummary.msg.mExt;
				summary.latestMsgTime = RelationUtils.calculateMsgTime(targetSummary.msg);
				modifyExposedUnreadMsgId(exposedUnreadMsgId);
				DaoHelper.getFollowAccountInfoDaoInstance().updateFollowAccountShowInfo(userId,summary);

			} else {
				summary.latestMsg = "";
				summary.unReadMsgCount = 0;
				summary.latestMsgThridAccount = "";
				modifyExposedUnreadMsgId(exposedUnreadMsgId);
				DaoHelper.getFollowAccountInfoDaoInstance().updateFollowAccountShowInfo(userId,summary);
			}
						
			FollowAccountShowModel model = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,summary.followObjectId);
			if (model == null) {
				return;
			}
			MsgEventDispatch.getInstance().dispatchAddOrUpdate(userId,model);
			NotifyCenter.getInstance().notityShowModel(model,true);
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(LOGTAG,"sendMessage:  update follow account show summary exception", e);
		}
	}

	@Override
	public void deleteMsgByBMsgId(String msgId) {
		// Null or empty ids are ignored. Non-numeric ids are logged and ignored, so bad input
		// never throws.
		if (null==msgId || msgId.equals("")) {
			return;
		}
		int do_id;
		try {
			do_id = Integer.valueOf(msgId);
		} catch (NumberFormatException e) {			
			LoggerFactory.getTraceLogger().error(LOGTAG,"deleteMsgByBMsgId : Integer.valueOf(bMsgId) " , e);
			return;
		}
		this.deleteMsg(do_id);
	}
		
	@Override
	public void deleteMsgByTargetId(String targetId) {
		chatMsgDbManager.chatDeleteMsgByTargetId(userId,appId, targetId);
	}
	
	@Override
	public void deleteMsgByTargetId(String targetId,
			String targetExtra) {
		// Null or empty extra deletes all messages for the target. Otherwise only messages with
		// that extra are deleted.
		if (targetExtra == null || targetExtra.equals("")) {
			chatMsgDbManager.chatDeleteMsgByTargetId(userId,appId, targetId);
		} else {
			chatMsgDbManager.chatDeleteMsgByTargetIdAndExtra(userId,appId, targetId, targetExtra);
		}
	}
		
	@Deprecated
	@Override
	public void deleteMsgByTargetIdWithMBox(String targetId, String mBox) {
		chatMsgDbManager.chatDeleteMsgByTargetId(userId,appId, targetId, mBox);
	}

	@Override
	public void updateNoSummary(String targetId){
		try {
			FollowAccountShowInfo info =  DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowInfo(userId,targetId);
			if (info == null) {
				return;
			}
			info.latestMsg = "";
			info.unReadMsgCount = 0;
			info.latestMsgThridAccount = "";
				
			DaoHelper.getFollowAccountInfoDaoInstance().updateFollowAccountShowInfo(userId,info);
			FollowAccountShowModel model = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,info.followObjectId);
			if (model == null) {
				return;
			}
			MsgEventDispatch.getInstance().dispatchAddOrUpdate(userId,model);
			NotifyCenter.getInstance().notityShowModel(model,true);
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(LOGTAG,"sendMessage:  update follow account show summary exception", e);
		}
	}

	@Override
	public boolean updateMsgDatasbyLocalId(Map<String,String> map){
		boolean result = true;
		if (map == null) {
			return false;
		}
		int ret = 0;
		Set<String> localIds = map.keySet();
		// Every entry is tried even after a failure.
		for(String localId : localIds){
			 String datas = map.get(localId);
			 ret = chatMsgDbManager.chatUpdateMsgData(userId,appId, localId, datas);
			 if(!(ret > 0)){
			 	result = false;
			 }
		}	
		// Only the last update's result decides the outcome. If the last entry fails, false is
		// returned even when all the others worked. An empty map returns false, because ret stays
		// 0.
		if(ret > 0){
			return result;
		}else{
			return false;
		}
	}

	@Override
	public TargetSummary getLastSummeryForTarget(String targetId, String targetExtra) {
		try {
			return chatMsgDbManager.getLastSummeryForTarget(appId,userId,targetId,targetExtra);
		} catch (Exception e) {
		    LogUtilChat.e(LOGTAG,"getLastSummeryForTarget: 查询最新的摘要信息发生异常 [ appId=" + appId
                       + " ]" + "[ userId=" + userId + " ] " + " [ targetId=" + targetId + " ][ targetExtra=" + targetExtra + " ]"
    		             + " [ Exception=" + e + " ]");
		}
		return null;
	}

	@Override
	public List<ChatMessage> queryLocalMsg(String targetId, String targetExtra,int page, int sizePerPage) {
		try {
			return chatMsgDbManager.chatQueryLocalMsg(userId,appId,targetId,targetExtra,page,sizePerPage);
		} catch (Exception e) {
		    LogUtilChat.e(LOGTAG,"分页查询本地消息异常。 mAppId=[" + appId + "] mUserId=[" + userId + "] " + " [ Exception=" + e + " ] ");
		}
		return null;
	}

	@Override
	public List<ChatMessage> queryLocalMsg(String targetId, int page,int sizePerPage, int includeSelf, boolean formDesc) {
		try {
			return chatMsgDbManager.chatQueryLocalMsg(userId,appId, targetId, page, sizePerPage, includeSelf, formDesc);
		} catch (Exception e) {
			LogUtilChat.e(LOGTAG,"分页查询本地消息异常。 mAppId=[" + appId + "] mUserId=[" + userId + "] " + " [ Exception=" + e + " ] ");
		}
		return null;
	}

	@Override
	public List<ChatMessage> queryLocalMsgByLastId(String targetId, String targetExtra,int lastId, int size) {
		try {
			return chatMsgDbManager.chatQueryLocalMsgByLastId(userId,appId,targetId,targetExtra,lastId,size);
		} catch (Exception e) {
		    LogUtilChat.e(LOGTAG,"按最后ID查询本地消息异常。 mAppId=[" + appId + "] mUserId=[" + userId + "] " + " [ Exception=" + e + " ] ");
		}
		return null;
	}

	@Override
	public List<ChatMessage> queryLocalMsgOffset(String targetId, String targetExtra,
			                                     int bTime, int size, boolean recvSelf, boolean formDesc) {
		try {
			return chatMsgDbManager.chatQueryLocalMsgOffset(userId,appId,targetId,targetExtra,bTime,size,recvSelf,formDesc);
		} catch (Exception e) {
		    LogUtilChat.e(LOGTAG,"分页查询本地消息异常。 mAppId=[" + appId + "] mUserId=[" + userId + "] " + " [ Exception=" + e + " ] ");
		}
		return null;
	}

	@Override
	public int sendExtMessage(int localMsgId) {
		synchronized (this) {
			LogUtilChat.d(LOGTAG, "sendExtMessage:[ localMsgId=" + localMsgId + " ]");
			ChatMessage msg = chatMsgDbManager.chatQueryExtMessage(userId,appId,localMsgId);
			if (msg == null) {
				LogUtilChat.w(LOGTAG, "sendExtMessage:  chatQueryExtMessage failed[ msg=null ]");
				return -1;
			}
			// The ext flag is cleared in storage before sending, so the message is treated as a
			// normal outgoing one from now on.
			chatMsgDbManager.chatClearExtMessageIsExt(userId,appId, localMsgId);
			msg.mFrom = userId;
			MsgSend.getInstance().sendMsg(msg);
			return 0;
		}			
	}

	@Override
	public int changeExtMessage(int localMsgId, String status, String errorMessage, String user) {
		LogUtilChat.d(LOGTAG, "changeExtMessage:[ localMsgId=" + localMsgId + " ][ status=" + status + " ][ mType=" + errorMessage + " ][ mData=" + user + " ]");
		int ret = chatMsgDbManager.chatUpadateExtMessage(userId,appId,localMsgId,status, errorMessage, user);
		return ret;
	}

	@Override
	public void markMsgReaded(int localMsgId) {
	    chatMsgDbManager.chatMarkMsgReaded(userId,appId, localMsgId);
	}

	@Override
	public int markLastMessageUnread(String targetId) {
		if(chatMsgDbManager != null){
			return chatMsgDbManager.chatMarkMsgUnread(userId,targetId);			
		}
		return 0;
	}
	
	@Override
	public void markMsgReadedByTargetId(String targetId) {
		try {
			FollowAccountShowInfo summary = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowInfo(userId,targetId);
			if (summary != null) {
				summary.unReadMsgCount = 0;
				summary.markUnReadMsgCount = 0;
				DaoHelper.getFollowAccountInfoDaoInstance().updateFollowAccountShowInfo(userId,summary);
					// Unread ids are fetched before the messages are marked read. Once marked, the
					// query would return nothing to remove from the exposed lists.
					List<Integer> exposedUnreadMsgId = chatMsgDbManager.chatQueryUnreadIdByTargetId(userId,appId,targetId);
					modifyExposedUnreadMsgId(exposedUnreadMsgId);
					chatMsgDbManager.chatMarkMsgReadedByTargetId(userId,appId, targetId);
				FollowAccountShowModel model = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,targetId);
				if (model != null) {
					StringUtils.equals(model.vip, "1");
				}
				if (model != null) {
					ChatApiMgr.dispatchAddOrUpdate(userId,model);
					NotifyCenter.getInstance().notityShowModel(model,true);
				}
			}
		} catch (Exception e) {
		    LogUtilChat.e(LOGTAG,"markMsgReadedByTargetId:[ targetId="+targetId+"] [ Exception="+e+"] ");
		}		
	}
	
	@Override
	public void markMsgUnReadedByTargetId(String targetId) {
		try {
			FollowAccountShowInfo summary = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowInfo(userId,targetId);
			if (summary != null) {
				// Marking unread sets only the manual flag to 1. The real unread count and the
				// messages are left unchanged.
				summary.markUnReadMsgCount = 1;
				DaoHelper.getFollowAccountInfoDaoInstance().updateFollowAccountShowInfo(userId,summary);
				FollowAccountShowModel model = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,targetId);
				if (model != null) {
					ChatApiMgr.dispatchAddOrUpdate(userId,model);
					NotifyCenter.getInstance().notityShowModel(model,true);
				}
			}
		} catch (Exception e) {
		    LogUtilChat.e(LOGTAG,"markMsgReadedByTargetId:[ targetId="+targetId+"] [ Exception="+e+"] ");
		}		
	}

	@Override
	public void markChatListEntryReaded(boolean isSubscribe) {
		NotifyCenter.getInstance().notifyMergeItem(userId,true,isSubscribe);
	}

	@Override
	public int reSendMessage(int localMsgId) {
		synchronized (this) {
			LogUtilChat.d(LOGTAG, "reSendMessage:[ localMsgId=" + localMsgId + " ]");
			ChatMessage msg = chatMsgDbManager.chatQueryMsgByLocalMsgId(userId,appId, localMsgId);
			if (msg == null) {
				LogUtilChat.w(LOGTAG, "reSendMessage:[ chatQueryMessage failed msg=null ]");
				return -1;
			}
			// A message already marked sending is refused with -1, so repeated taps cannot queue
			// it twice.
			if (msg.msgStatus.equals("sending")) {
				LogUtilChat.w(LOGTAG, "reSendMessage:[ status already sending ]");
				return -1;
			}
			// The status is stored as sending before the send call, so a second resend that
			// arrives meanwhile hits the check above.
			ChatMsgDbManager.getInstance().chatSetMsgStatusByLocalMsgId(userId,appId, localMsgId, "sending");
			msg.mFrom = userId;
			MsgSend.getInstance().sendMsg(msg);
			return localMsgId;
		}
	}

	@Override
	public TargetSummary getLastFeedsSummary() {
		try {
			return chatMsgDbManager.getLastFeedsSummary(appId,userId);
		} catch (Exception e) {
		    LogUtilChat.e(LOGTAG,"getLastFeedsSummary:[ targetId=" + "[ Exception=" + e + "] ");
		}		return null;
	}

	@Override
	public void setOnChatList(final boolean inChatList,final boolean isSubscribe) {
		// This runs off the calling thread, because it walks every followed account with a
		// database query for each one.
		BackgroundExecutor.execute(new Runnable() {
			
			@Override
			public void run() {	
				List<FollowAccountShowModel> ppList = null;
				List<Integer> unreadArray = new LinkedList<Integer>();
				try{
				if(isSubscribe){
				// The DAO is passed list type 3 for the subscribe list and 0 otherwise.
				ppList = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModels(userId,3);
				}else{
				ppList = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModels(userId,0);					
				}
					if (ppList != null) {
						for (FollowAccountShowModel foo : ppList) {
							List<Integer> ul = null;
							// Accounts whose bizType contains LIFE are queried with the flag set
							// to true, the others with false.
							if(foo.bizType!= null && foo.bizType.contains("LIFE")){
                              ul = chatMsgDbManager.chatQueryUnreadIdByTargetId(userId,appId,foo.followObjectId,true);								
							}else{
							  ul = chatMsgDbManager.chatQueryUnreadIdByTargetId(userId,appId,foo.followObjectId,false);
							}
							if (ul != null) {
								unreadArray.addAll(ul);
							}
						}
						LoggerFactory.getTraceLogger().debug("setOnChatList", "ppListSize: " + ppList.size() + "  UnreadCount: " + unreadArray.size());
					}
				} catch (Exception e) {
					LoggerFactory.getTraceLogger().error("ChatApiFacade", "setOnChatList", e);
				}
				// This runs even after a database error, then with whatever unread ids were
				// collected so far, possibly none.
				NotifyCenter.getInstance().setOnChatList(inChatList,isSubscribe,unreadArray);
				
				if(NotifyCenter.getInstance().needClearEntryPoint()){				
				    NotifyCenter.getInstance().notifyMergeItem(userId,true,isSubscribe);
				}
			}
		});
	}

	@Override
	public void modifyExposedUnreadMsgId(List<Integer> unreadIdArray) {
		// 1: exposed list changed last, 2: subscribe list changed last
		int count = 0;	
		List<Integer> exposedUnreadId = NotifyCenter.getInstance().getExposedUnreadMsgId();
		List<Integer> subscribeUnreadId =NotifyCenter.getInstance().getSubscribeUnreadId();
		if (exposedUnreadId != null && subscribeUnreadId != null) {
			if (unreadIdArray != null) {
				for (Integer item : unreadIdArray) {
					// contains and remove take an Integer object, so remove(Object) drops the
					// value rather than the element at that index.
					if(exposedUnreadId.contains(item)){
						exposedUnreadId.remove(item);
						count = 1;
						continue;
					}
					
					if(subscribeUnreadId.contains(item)){
						subscribeUnreadId.remove(item);
						count = 2;
					}
					
				}
			}
		}				
		// When both lists changed, only the subscribe list is stored, because count records just
		// the last list touched.
		if(count == 1){
			NotifyCenter.getInstance().setExposedUnreadMsgId(exposedUnreadId);
		}else if(count == 2){
			NotifyCenter.getInstance().setSubscribeUnreadId(subscribeUnreadId);
			return ;			
		}		
		return ;
	}

	@Override
	public int getChatUnreadForLifeApp(String targetId) {
		try {
			int unReadCount = chatMsgDbManager.getChatUnreadForLifeAccount(appId,userId, targetId);
			return unReadCount;
		} catch (Exception e) {
		    LogUtilChat.e(LOGTAG,"getLastSummeryForTarget: 查询最新的生活号摘要信息发生异常 [ appId=" + appId
                       + " ]" + "[ userId=" + userId + " ] " + " [ targetId=" + targetId + " ] ]" + " [ Exception=" + e + " ]");
			// -1 marks a failed query, which callers can tell apart from a count of zero.
			return -1;
		}			
	}

	@Override
	public ChatMessage queryLocalMsgByLocalId(int localMsgId) {
		ChatMessage msg = chatMsgDbManager.chatQueryMsgByLocalMsgId(userId,appId, localMsgId);
		if (msg == null) {
		    LogUtilChat.w(LOGTAG,"根据localMsgId查询消息异常。 mAppId=[" + appId
	                       + "] mUserId=[" + userId + "] " );
			return null;
		}
		return msg;
	}

	@Override
	public List<Integer> queryUnreadIdByTargetId(String targetId) {
		try {
			List<Integer> ul = chatMsgDbManager.chatQueryUnreadIdByTargetId(userId,appId,targetId);
			return ul;
		} catch (Exception e) {
   		    LogUtilChat.e(LOGTAG,"按targetID查询未读消息异常。 mAppId=[" + appId
		                       + "] mUserId=[" + userId + "]  [ Exception=" + e + " ] ");   
		}
		return null;
	}

	@Override
	public long feedsMsgCount(String mtext) {
		return ChatMsgDbManager.getInstance().feedsMsgCount(mtext,appId);
	}

	@Override
	public void clearMsgByTargetId(String targetId) {
		
		//1.先将该targetId的全部消息都删除
		this.deleteMsgByTargetId(targetId);
		
		//2.将最新INFO包的内容清空
		
		try {
			FollowAccountShowInfo info = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowInfo(userId,targetId);
			if (info != null) {
				info.latestMsg = "";
				info.latestMsgThridAccount = "";
				DaoHelper.getFollowAccountInfoDaoInstance().updateFollowAccountShowInfo(userId,info);
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(LOGTAG, "update summary ", e);				
		}
		// 3.更新入口未读数和清除摘要
		try {
			FollowAccountBaseInfo prepackage = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountBaseInfo(userId,targetId);
			// For vip accounts, only the show model is refreshed. Other accounts have their unread
			// ids removed and the merged entry updated.
			if (prepackage != null && StringUtils.equals(prepackage.vip, "1")) {
				NotifyCenter.getInstance().notityShowModel(userId,targetId, true);
			} else {
				// With no base info, the target id itself is used to look up unread ids.
				String followObjectId = prepackage != null ? prepackage.followObjectId : targetId;
				List<Integer> unReadArray = chatMsgDbManager.chatQueryUnreadIdByTargetId(userId,appId,followObjectId);
				modifyExposedUnreadMsgId(unReadArray);
				boolean isSubOrSer = (prepackage != null) && "LIFE_SUBSCRIPTION".equals(prepackage.bizType);
				NotifyCenter.getInstance().notifyMergeItem(userId,true,isSubOrSer);
			}
			
			MsgEventDispatch.getInstance().dispatchClearMsg(userId,targetId);
			FollowAccountShowModel item = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,targetId);
			if (item != null) {
				MsgEventDispatch.getInstance().dispatchAddOrUpdate(userId,item);			
			}
				
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(LOGTAG, "clearMsgByTargetId  exception", e);			
		}		
	}
	@Override
	public void deleteFollowAcccountShowInfo(String targetId) {
		try {
			FollowAccountBaseInfo prepackage = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountBaseInfo(userId,targetId);
			boolean mIsSubOrSer = (prepackage != null) && "LIFE_SUBSCRIPTION".equals(prepackage.bizType);
			// Base info for accounts whose followType is PUBLIC is kept. Only the show info is
			// deleted.
			if (prepackage != null && !StringUtils.equals("PUBLIC", prepackage.followType)) {
				DaoHelper.getFollowAccountInfoDaoInstance().deleteFollowAccountBaseInfo(userId,targetId);
			}
			// For vip accounts, the entry item is removed directly, and the function returns
			// before the merged entry is updated.
			if (prepackage != null && StringUtils.equals(prepackage.vip, "1")) {
				NotifyCenter.getInstance().deleteItem(prepackage.userId, prepackage.followObjectId,mIsSubOrSer);
				int successMatch = DaoHelper.getFollowAccountInfoDaoInstance().deleteFollowAccountShowInfo(userId,targetId);
				if (successMatch > 0) {
					MsgEventDispatch.getInstance().dispatchDeleteShowItem(userId,targetId);
				}
				return;
			}
			int successSummary = DaoHelper.getFollowAccountInfoDaoInstance().deleteFollowAccountShowInfo(userId,targetId);
			
			// Listeners are told only when a show-info row was actually deleted.
			if ( successSummary <= 0) {
				return;
			}
				MsgEventDispatch.getInstance().dispatchDeleteShowItem(userId,targetId);
				
				NotifyCenter.getInstance().notifyMergeItem(userId,true,mIsSubOrSer);
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(LOGTAG,"sendMessage:  update follow account show summary exception", e);
		}
	}

	@Override
	public List<ChatMessage> queryLifeMsgByLastTime(String targetId, String targetExtra, long time, int num) {
		try {
			// targetExtra is not passed to the query.
			return chatMsgDbManager.chatQueryLifeMsgByLastTime(userId,appId,targetId,time,num);
		} catch (Exception e) {
		    LogUtilChat.e(LOGTAG,"按最后ID查询生活号消息异常。 mAppId=[" + appId + "] mUserId=[" + userId + "] " + " [ Exception=" + e + " ] ");
		}
		return null;
	}

	@Override
	public void markLifeMsgReaded(String targetId) {
		try {
			FollowAccountShowInfo summary = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowInfo(userId,targetId);
			if (summary != null) {
				summary.unReadMsgCount = 0;
				summary.markUnReadMsgCount = 0;				
				DaoHelper.getFollowAccountInfoDaoInstance().updateFollowAccountShowInfo(userId,summary);
					List<Integer> exposedUnreadMsgId = chatMsgDbManager.chatQueryUnreadIdByTargetId(userId,appId,targetId);
					modifyExposedUnreadMsgId(exposedUnreadMsgId);
					chatMsgDbManager.markLifeMsgReadedByTargetId(userId,appId, targetId);
				FollowAccountShowModel model = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,targetId);
				if (model != null) {
					StringUtils.equals(model.vip, "1");
				}
				if (model != null) {
					ChatApiMgr.dispatchAddOrUpdate(userId,model);
					NotifyCenter.getInstance().notityShowModel(model,true);
				}
			}
		} catch (Exception e) {
		    LogUtilChat.e(LOGTAG,"markLifeMsgReaded:[ targetId="+targetId+"] [ Exception="+e+"] ");
		}		
	}

	@Override
	public void updateLastOperateTime(String targetId, long time) {
		try {
			FollowAccountShowInfo summary = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowInfo(userId,targetId);
			// A missing summary row is created, so the operate time is kept even for targets that
			// have no message yet.
			if(summary == null){
				summary = new FollowAccountShowInfo(userId,targetId);
			}
			summary.lastOperateTime = time;
			DaoHelper.getFollowAccountInfoDaoInstance().updateFollowAccountShowInfo(userId,summary);
			FollowAccountShowModel model = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,targetId);
			if (model != null) {
				MsgEventDispatch.getInstance().dispatchAddOrUpdate(userId,model);
				NotifyCenter.getInstance().notityShowModel(model,false);
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("StackTrace", e);
		}			
	}
	@Override
	public void retryLoadFail() {
		ReTryHelper.getInstance().retry(userId);
	}

	@Override
	public void top(String targetId) {
		try {
			DaoHelper.getFollowAccountInfoDaoInstance().setTop(userId,targetId, System.currentTimeMillis());
			FollowAccountShowModel model = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,targetId);
			if (model != null) {
				if(StringUtils.equals("1", model.vip)){
					NotifyCenter.getInstance().notityShowModel(userId,targetId, true);				
				}
				ChatApiMgr.dispatchAddOrUpdate(userId,model);
				return;
			}
			return;
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("FollowAccountBiz", "cancel top  ", e);
			return;
		}		
		
	}
	
	@Override
	public void unTop(String targetId) {
		try {
			DaoHelper.getFollowAccountInfoDaoInstance().calcelTop(userId,targetId);
			FollowAccountShowModel model = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,targetId);
			if (model != null) {
				if(StringUtils.equals("1", model.vip)){
					NotifyCenter.getInstance().notityShowModel(userId,targetId, false,true);				
				}
				ChatApiMgr.dispatchAddOrUpdate(userId,model);
				return;
			}
			return;
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("FollowAccountBiz", "cancel top  ", e);
			return;
		}				
	}

	@Override
	public void disturbSwitch(boolean isOpen,String targetId) {
		try {
			DaoHelper.getFollowAccountInfoDaoInstance().updateDisturb(userId,targetId,isOpen);
			// The local disturb flag and the push switch are written one after the other. If the
			// second write fails, the two can disagree.
			DaoHelper.getPpchatDaoInstance().updatePubSvcSetPushSwitch(isOpen == true ?"ON" : "OFF" ,targetId,userId);
			FollowAccountShowModel model = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId,targetId);
			if (model == null) {
				return;
			}
			MsgEventDispatch.getInstance().dispatchAddOrUpdate(userId,model);
			NotifyCenter.getInstance().notityShowModel(model,false);			
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("StackTrace", e);
		}	
	}

	@Override
	public List<TargetSummary> getLastSummaryForAllTarget() {
		try {
			return chatMsgDbManager.getLastSummaryForAllTarget(userId,appId);
		} catch (Exception e) {
		    LogUtilChat.e(LOGTAG,"查询所有公众号最新的摘要信息发生异常" + "[ appId=" + appId + " ][ userId=" + userId + " ] " + " [ Exception=" + e + " ] ");
		}
		
		// On error, an empty list is returned rather than null, unlike the other queries here.
		return new ArrayList<TargetSummary>(0);
	}

	@Override
	public String getUserId() {
		return userId;
	}

	public String getAppId() {
		return appId;
	}

	@Override
	public void checkFollowInfoExistAndLoad(String targetId) {
		try {
			LogUtilChat.d(LOGTAG,"check follow info exist! userId=" + userId + "  publicId" + targetId);
			FollowAccountBaseInfo prepackage = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountBaseInfo(userId,targetId);
			// Only a missing base info triggers a load. The id is recorded first, so the list load
			// picks it up.
			if (prepackage == null) {						
				LogUtilChat.d(LOGTAG,"follow info not exist, start to load ! userId=" + userId + "  publicId=" + targetId);
				NofollowInfoLoader.getInstance().recordNoFollowInfoPublicId(userId,targetId);
				NofollowInfoLoader.getInstance().loadNoFollowInfoList(userId);
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("StackTrace", e);
		}						
	}
}
