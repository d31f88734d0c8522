/*
 * Serializable base of ChatMessage that holds message content and routing fields. mBox selects the
 * mailbox that ChatApiFacade queries filter on. The explicit serialVersionUID keeps stored or
 * transferred instances readable while fields stay compatible.
 */
package com.alipay.mobile.chatsdk.api;

import java.io.Serializable;

public class MessagePayload implements Serializable {
	private static final long serialVersionUID = 2504363056437450468L;
	public String _source;
	public String bMsgId;
	public long bTime;
	public String contentId;
	public boolean isLifeData;
	public boolean isMsgProxySend;
	public String isP;
	public String lifeTemplateId;
	/**
	 * 消息类型：feeds，ppchat
	 */
	public String mBox;
	public String mData;
	public String mExt;
	public String mFrom;
	public String mSendType;
	public String mSum;
	public String mType;
	public String pluginType;
	public String publicBizType;
	public String readed;
}
