/*
 * Declares the chat SDK contract that ChatSdkService hands out per user id and business type. It
 * covers storing, sending and resending messages, and paging stored messages by conversation
 * target and mailbox (MBOX_PPCHAT or MBOX_FEEDS). It also covers read and unread marking,
 * conversation summaries, pinning, the disturb switch and follow-account display data.
 * ChatEventListener is the callback side, registered through ChatSdkService, and carries the same
 * targetId and mBox pairs back to the caller.
 */
package com.alipay.mobile.chatsdk.api;

import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;

import java.util.List;
import java.util.Map;

/**
 * @Description: 会话sdk接口 
 */
public interface ChatApiFacade {

	/**
	 * 私聊
	 */
	final static String MBOX_PPCHAT = "ppchat";
	/**
	 * 非私聊
	 */
	final static String MBOX_FEEDS = "feeds";
	
	/**
	 * Type strings are plain values, so callers compare them exactly; the trailing notes read
	 * "recall" and "short Weibo item".
	 */
	final static String MSGTYPE_RECALL = "recall"; //撤回
	
	final static String MSGTYPE_SINA_NEWS = "sina_news"; //微博短条
	
	/**
	 * Stored messages are later addressed by an int local id (see sendExtMessage, reSendMessage,
	 * deleteMsg, queryLocalMsgByLocalId), which is separate from the string bMsgId in
	 * MessagePayload.
	 */
	public int addExtMessage(ChatMessage message);
	
	public int addLegacyMessage(ChatMessage message);
	
	public int changeExtMessage(int id, String toId, String pluginType, String extInfo);
	
	/**
	 * 清除targetId下全部消息
	 * @param targetId
	 */
	public void clearMsgByTargetId(String targetId);
	
	/**
	 * The method name is spelled with three c's, so implementations and callers must match it as
	 * written.
	 */
	public void deleteFollowAcccountShowInfo(String targetId);
	/**
	 * 删除targetId下的消息
	 * @param targetId
	 * 
	 */
	public void deleteMsgByTargetId(String targetId);
	
	/**
	 * 
	 * @param targetId
	 * @param mBox
	 */
	public void deleteMsgByTargetId(String targetId, String mBox);
	
	/**
	 * @param targetId
	 * @param mBox
	 */
	public void deleteMsgByTargetIdWithMBox(String targetId, String mBox);
	
	/**
	 * There are two deletion keys: the int local id, or the string bMsgId carried in
	 * MessagePayload.
	 */
	public void deleteMsg(int id);
	public void deleteMsgByBMsgId(String bMsgId);
	
	public void disturbSwitch(boolean disturb, String targetId);
	
	public long feedsMsgCount(String targetId);
	
	public String getUserId();
	/**
	 * 获取所有的summary记录
	 * @return
	 */
	public List<TargetSummary> getLastSummaryForAllTarget();
	
	/**
	 * 获取某个会话会话项
	 * @param targetId
	 * @param mBox
	 * @return
	 */
	public TargetSummary getLastSummeryForTarget(String targetId, String mBox);
	
	/**
	 * Returns an int count here, while feedsMsgCount returns a long.
	 */
	public int getChatUnreadForLifeApp(String targetId);
	@Deprecated
	public void markChatListEntryReaded(boolean markAll);
	/**
	 * 手动将最后一条消息置为未读
	 * @param targetId
	 * @return
	 */
	public int markLastMessageUnread(String targetId);
	/**
	 * The read mark mirrors deletion: by bMsgId for life-account messages, or by int local id.
	 */
	public void markLifeMsgReaded(String bMsgId);
	public void markMsgReaded(int id);
	/**
	 * @param targetId
	 */
	public void markMsgReadedByTargetId(String targetId);
	public void markMsgUnReadedByTargetId(String targetId);
	/**
	 * 曝光未读消息
	 * @param idList
	 */
	public void modifyExposedUnreadMsgId(List<Integer> idList);
	
	/**
	 * 生活号加载消息入口
	 * @param aAppId
	 * @param mBox
	 * @param lastTime
	 * @return
	 */
	public List<ChatMessage> queryLifeMsgByLastTime(String aAppId, String mBox, long lastTime, int pageSize);
	/**
	 * These overloads page differently: by count, scale and since; by page size and first index;
	 * after a last local id; by last time; or from an offset with retain and offsetType flags.
	 */
	public List<ChatMessage> queryLocalMsg(String targetId, int count, int scale, int since, boolean blank);
	public List<ChatMessage> queryLocalMsg(String targetId, String mBox, int pageSize, int firstIndex);
	public List<ChatMessage> queryLocalMsgByLastId(String targetId, String mBox, int lastId, int pageSize);
	public ChatMessage queryLocalMsgByLocalId(int localId);
	public List<ChatMessage> queryLocalMsgOffset(String targetId, String mBox, int pageSize, int begin, boolean retain, boolean offsetType);
	/**
	 * Returns ids as a List of Integer, the same shape modifyExposedUnreadMsgId accepts.
	 */
	public List<Integer> queryUnreadIdByTargetId(String targetId);

	/**
	 * 重新发送信息
	 * @param id
	 * @return
	 */
	public int reSendMessage(int id);
	public void retryLoadFail();
	/**
	 * 执行发送任务
	 * @return
	 */
	public int sendExtMessage(int id);
	
	/**
	 * Takes a whole ChatMessage, whereas sendExtMessage takes the id of one already added.
	 */
	public int sendMessage(ChatMessage message);
	public void setOnChatList(boolean isDisplay, boolean mark);
	/**
	 * 置顶会话
	 * @param targetId
	 */
	public void top(String targetId);
	public void unTop(String targetId);
	@Deprecated
	public void updateLastOperateTime(String targetId, long lastOperateTime);
	/**
	 * The message is located through string keys in the map, and the result reports success as a
	 * boolean.
	 */
	public boolean updateMsgDatasbyLocalId(Map<String, String> datas);
	
	public void updateNoSummary(String targetId);
	public void updateSummary(ChatMessage message);
	
	public TargetSummary getLastFeedsSummary();

	public void checkFollowInfoExistAndLoad(String userId); 

	/**
	 * Callback methods receive either a targetId with an mBox, or a local id with a status string
	 * such as the MsgConstants MSG_STATUS values.
	 */
	public interface ChatEventListener {
		public void onAddorUpdate(String targetId, FollowAccountShowModel model);

		public void onClearMsg(String targetId, String mBox);
		public void onDelete(String targetId, String mBox);

		public void onDeleteShowItem(String targetId, String mBox);
		public void onFeedsReaded(String targetId);
		public void onReceiveMessage(ChatMessage msg);

		public void onReload(String mBox, List<FollowAccountShowModel> showItems);
		public void onUpdateSendStatus(int id, String msgStatus);
	}
}
