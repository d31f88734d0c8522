/*
 * Fills the summary of a message for the message list and returns the same object, changed in
 * place. Text messages use their data as the summary, image types get a fixed string resource, and
 * other types keep their summary.
 */
package com.alipay.mobile.chatsdk.util;

import com.alipay.android.phone.publicplatform.common.api.ContextUtils;
import com.alipay.mobile.chatsdk.api.ChatMessage;

public class SummaryUtil {

	//将文本、图片等内容在消息列表中用简介取代
	public static ChatMessage completeMsgSummary(ChatMessage chatMessage){
		if (chatMessage == null) {
			return null;
		}
		if (MessageTypes.isTextMsgType(chatMessage.mType)) {
			chatMessage.mSum = chatMessage.mData;
		}
		if (MessageTypes.isImgMsgType(chatMessage.mType)) {
			chatMessage.mSum = ContextUtils.getString(com.alipay.mobile.publicsvc.common.R.string.SummaryUtil_27);
		}
		return chatMessage; 
	}
}
