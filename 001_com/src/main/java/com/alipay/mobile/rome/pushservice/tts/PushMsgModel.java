/*
 * Serializable push-message value holding content, msgID and receive time. VoiceMsgQueue queues it
 * and drops any model whose content is empty.
 */
package com.alipay.mobile.rome.pushservice.tts;

import com.alipay.android.hackbyte.ClassVerifier;

import java.io.Serializable;

public class PushMsgModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long receiveTime;
	private String content;
	private String msgID;

	public PushMsgModel() {
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	public String getContent() {
		return content;
	}

	public String getMsgID() {
		return msgID;
	}

	public Long getReciveTime() {
		return receiveTime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public void setReciveTime(Long reciveTime) {
		this.receiveTime = reciveTime;
	}

	@Override
	public String toString() {
		// This text labels content as realAmount and receiveTime as tradeTime, and it leaves out
		// msgID.
		return "TestModel [realAmount=" + content + ", tradeTime="
				+ receiveTime + "]";
	}
}
