/*
 * SQL text for reading conversation summaries from chat_message. Each row is a message joined with
 * a count of unread messages (isRead = 'n') for the same appId and userId, and toId where the
 * query groups by target. The start and end fragments are joined by the caller, with optional
 * extra conditions such as the mExt clause placed between them. The ? placeholders bind in order:
 * appId, userId, then toId.
 */
package com.alipay.mobile.chatsdk.db.mgr;

public class ChatSqlConstents {


	//获取联系人列表的语句如下
	public static final String sql_getAllTargetSummary = "SELECT cm2.*,"
			+ "        (SELECT Count(cm3.isRead) unread_count"
			+ "         FROM   chat_message cm3"
			+ "         WHERE  cm3.toId = cm2.toId"
			+ "         AND cm3.appId = cm2.appId"
			+ "         AND cm3.userId = cm2.userId"
			+ "         AND cm3.isRead = 'n')"
			+ "  unread_count  FROM chat_message"
			+ "  AS cm2  WHERE cm2.appId=?"
			+ "  GROUP BY cm2.userId,cm2.toId ; ";

	//获取汇总的发现界面的语句如下
	@Deprecated
	public static final String sql_start_getLastFeedsSummary = " SELECT cm2.*, "
			+ " (SELECT Count(cm3.isRead) unread_count "
			+ " FROM   chat_message cm3 "
			+ "  WHERE cm3.appId = cm2.appId "
			+ " AND cm3.userId = cm2.userId "
			+ " AND cm3.isRead = 'n' ) "
			+ "unread_count "
			+ " FROM   chat_message AS cm2, "
			+ " (SELECT Max(cm1.mId)  as mId "
			+ " FROM   chat_message cm1 "
			+ " WHERE  cm1.appId = ? "
			+ " AND cm1.userId = ? "
			+ " AND cm1.mType<>'recall' ";

		@Deprecated
	public static final String sql_end_getLastFeedsSummary = " ) AS summ "
			+" WHERE  cm2.mId = summ.mId;";

	//取得最近一条summery 的语句
	public static final String sql_start_getLastSummeryForTarget = " SELECT cm2.*, "
			+ " (SELECT Count(cm3.isRead) unread_count "
			+ " FROM   chat_message cm3 "
			+ " WHERE  cm3.toId = cm2.toId "
			+ " AND cm3.appId = cm2.appId "
			+ " AND cm3.userId = cm2.userId "
			+ " AND cm3.isRead = 'n' AND cm3.mId NOT in  (select mId from chat_message where (mBox IS NULL OR isMsgProxySend = 'y'))) "
			+ "unread_count "
			+ " FROM   chat_message AS cm2, "
			+ " (SELECT Max(cm1.mId)  as mId "
			+ " FROM   chat_message cm1 "
			+ " WHERE  cm1.appId = ? "
			+ " AND cm1.userId = ? "
			+ " AND cm1.toId = ? ";
	/**
	 * A complete statement. summ takes the highest mId per toId, so joining on mId returns the
	 * newest message of every conversation together with its unread count; it binds appId, then
	 * userId.
	 */
	public static final String sql_getLastSummaryForAllTarget = " SELECT cm2.*, " + "(SELECT Count(cm3.isRead) unread_count "
            + " FROM   chat_message cm3 "
            + " WHERE  cm3.toId = cm2.toId " + " AND cm3.appId = cm2.appId "
            + " AND cm3.userId = cm2.userId " + " AND cm3.isRead = 'n') " + "unread_count "
            + " FROM   chat_message AS cm2, "
            + " (SELECT Max(cm1.mId)  as mId "
            + " FROM   chat_message cm1 "
            + " WHERE  cm1.appId = ? " + " AND cm1.userId = ? "
            + " GROUP  BY cm1.toId) AS summ " + " WHERE  cm2.mId = summ.mId;";
    /**
     * Closes the summ subquery opened by sql_start_getLastSummeryForTarget and keeps only the
     * outer row whose mId equals that maximum.
     */
    public static final String sql_end_getLastSummeryForTarget = " ) AS summ "
	            + " WHERE  cm2.mId = summ.mId;";

	/**
	 * Extra condition on mExt, appended between the start and end fragments.
	 */
	public static final String sql_getLastSummeryForTargetWithMExt =  " AND cm1.mExt = '?' " ;
}
