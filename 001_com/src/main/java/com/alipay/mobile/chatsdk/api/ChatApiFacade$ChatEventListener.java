package com.alipay.mobile.chatsdk.api;

import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;

import java.util.List;

/**
 * Callbacks for one registered facade; mBox arguments carry MBOX_PPCHAT or MBOX_FEEDS.
 */
public interface ChatApiFacade$ChatEventListener {
	public void onAddorUpdate(String targetId, FollowAccountShowModel model);

	public void onClearMsg(String targetId, String mBox);
	public void onDelete(String targetId, String mBox);

	public void onDeleteShowItem(String targetId, String mBox);
    public void onFeedsReaded(String targetId);
    public void onReceiveMessage(ChatMessage msg);
    
    public void onReload(String mBox, List<FollowAccountShowModel> showItems);
    /**
     * msgStatus carries one of the MsgConstants MSG_STATUS values.
     */
    public void onUpdateSendStatus(int id, String msgStatus);
}
