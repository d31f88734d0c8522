package com.alipay.mobile.chatsdk.api;

public class TargetSummary {
	public int digitCount;
	public ChatMessage msg;
	public String targetId;
	public int unReadCount;
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("targetId = ")
			.append(targetId)
			.append(", unReadCount = ")
			.append(unReadCount)
			.append(", digitCount = ")
			.append(digitCount)
			.append(", summary = ");
		// Throws NullPointerException when msg is null, so only call toString on summaries that
		// carry a message.
		sb.append(msg.mSum);
		
		return sb.toString();
	}
}
