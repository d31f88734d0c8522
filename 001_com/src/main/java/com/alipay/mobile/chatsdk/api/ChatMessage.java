/*
 * Adds storage and delivery fields on top of MessagePayload, such as owner and receiver ids, local
 * ids and times, status and direction. Serialization still uses its own fixed serialVersionUID.
 */
package com.alipay.mobile.chatsdk.api;

import java.util.Date;

public class ChatMessage extends MessagePayload {
	private static final long serialVersionUID = 1512676118467456970L;
	public String appId;
	public String ext;
	public boolean hasMore;
	public String isExt;
	public String isRead;
	public String isSc;
	public Date localTime;
	public int mId;
	public Date mct;
	public String mk;
	/** 消息的方向，s-send(发送），r-receive(接收)*/
	public String msgDirection;
	public String msgStatus;
	public String pluginType;
	public String reserv1;
	public String reserv2;
	public String shopId;
	public String st;
	public String toId;
	public String userId;
}
