/*
 * Static helpers that compute a chat message's effective time and copy the latest message summary
 * or top settings into FollowAccountShowInfo objects.
 */
package com.alipay.mobile.publicplatform.relation;

import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowInfo;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.TargetSummary;
import com.alipay.mobile.chatsdk.util.SummaryUtil;
import com.alipay.publiccore.client.model.FollowAccountInfo;

public class RelationUtils {
	
	/**
	 * Returns 0 for null. For direction "s" it uses only mct, or 0 if mct is null. Otherwise it
	 * takes the later of bTime and mct, so bTime 1000 and mct 1500 give 1500.
	 */
	public static long calculateMsgTime(ChatMessage msg){
		if(msg == null){
			return 0;
		} else {
			if ("s".equals(msg.msgDirection)) {
				if (msg.mct != null) {
					return msg.mct.getTime();
				}
			} else {
				return Math.max(msg.bTime, msg.mct == null ? 0 : msg.mct.getTime());
			}
		}
		return 0;
	}
	
	/**
	 * Changes the given showInfo in place and returns it. A null summary or a summary with no
	 * message leaves it unchanged.
	 */
	public static FollowAccountShowInfo mergeFollowAccountShowInfo(FollowAccountShowInfo showInfo,
			TargetSummary summary){
		if (showInfo == null) {
			return null;
		}
		if (summary != null && summary.msg != null ) {
			SummaryUtil.completeMsgSummary(summary.msg);
			showInfo.latestMsg = summary.msg.mSum;
			showInfo.latestMsgTime = calculateMsgTime(summary.msg);
		}
		return showInfo;
	}
	
	public static FollowAccountShowInfo mergeFollowAccountShowInfo(String userId, FollowAccountInfo followAccountInfo){
		FollowAccountShowInfo ret = new FollowAccountShowInfo(userId, followAccountInfo.followObjectId);
		
		// Only topType "default" marks the account as topped, and it stamps the current time as
		// topOperateTime.
		if (followAccountInfo.operateProperties != null && "default".equals(followAccountInfo.operateProperties.topType)) {
			ret.top = true;
			ret.topOperateTime = System.currentTimeMillis();
		}
		return ret;
	}
}
