package com.alipay.mobile.chatsdk.db.mgr;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.TargetSummary;
import com.alipay.mobile.chatsdk.db.table.ChatMsgTable;
import com.alipay.mobile.chatsdk.util.LogAgent;
import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.chatsdk.util.SummaryUtil;
import com.alipay.mobile.chatsdk.util.ToStringUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChatMsgDbManager {
    private static volatile ChatMsgDbManager mInstance;
    private final String LOGTAG = "chatsdk_ChatMsgDbManager";
    
    private volatile Map<String, Integer> mChatMsgColumnIndexMap;
    private volatile ChatMsgTable mChatMsgTable;


    private ChatMsgDbManager() {
        mChatMsgTable = new ChatMsgTable();
        // never executed, only keeps a reference to ClassVerifier
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    private ContentValues chatMsgToContentValues(ChatMessage msg) {
        ContentValues values = new ContentValues();
        // Empty or null data is stored as is, without encryption; encryption failure returns null
        // so the caller skips the insert instead of writing plaintext.
        if(!TextUtils.isEmpty(msg.mData)){
            String encryptData = SecurityUtil.encrypt(msg.mData);
            if(TextUtils.isEmpty(encryptData)){
                LogUtilChat.w(LOGTAG,"chatMsgToContentValues : encrypt failed[ mData=" + msg.mData + " ]");
                return null;
            }else{
                values.put("mData", encryptData);
            }
        }
        values.put("userId", msg.userId);
        values.put("appId", msg.appId);
        // A zero mId is left out so the table assigns the id on insert.
        if(msg.mId != 0){
            values.put("mId", msg.mId);
        }
        values.put("mk", msg.mk);
        if (null == msg.mct) {
            values.put("mct", new Date().getTime());
            LogUtilChat.w(LOGTAG, "chatMsgToContentValues msg.mct is null, use current time");
        } else {
            values.put("mct", msg.mct.getTime());
        }
        if(null == msg.localTime){
            values.put("localTime", new Date().getTime());
        }else{
            values.put("localTime", msg.localTime.getTime());
        }
        values.put("toId", msg.toId);
        values.put("isRead", msg.isRead);
        values.put("reserv2", msg.reserv2);
        values.put("msgStatus", msg.msgStatus);
        values.put("msgDirection", msg.msgDirection);
        values.put("mSum", msg.mSum);
        values.put("mType", msg.mType);
        values.put("mExt", msg.mExt);
        values.put("mBox", msg.mBox);
        // bTime is also written back into the caller's message, so a missing or non-positive value
        // becomes the current time on the object as well as in the row.
        if(msg.bTime <= 0){
            msg.bTime = new Date().getTime();
        }
        values.put("bTime", msg.bTime);
        values.put("isExt", msg.isExt);
        values.put("isSc", msg.isSc);
        values.put("bMsgId", msg.bMsgId);
        values.put("ext", msg.ext);
        // Any send type other than "single", including null, is stored as "whole".
        if (TextUtils.equals(msg.mSendType, "single")) {
            values.put("reserv1", "single");
        } else {
            values.put("reserv1", "whole");
        }
        values.put("shopId", msg.shopId);
        if(msg.isMsgProxySend){
            values.put("isMsgProxySend", "y");
        }else{
            values.put("isMsgProxySend", "n");
        }
        values.put("publicBizType", msg.publicBizType);
        values.put("lifeTemplateId", msg.lifeTemplateId);
        if(msg.isLifeData){
            values.put("isLifeData", "y");
        }else{
            values.put("isLifeData", "n");
        }
        values.put("contentId", msg.contentId);
        return values;
    }

    private ChatMessage cursorToChatMsg(Cursor cursor) {
        ChatMessage msg = null;
        initChatMsgColumnIndexMap(cursor);
        msg = new ChatMessage();
        Class<ChatMessage> cls = ChatMessage.class;
        try {
            for (Field field : cls.getFields()) {
                // The column-index map is filled once from the first cursor ever seen and reused
                // for every later cursor, so this lookup assumes every query that reaches here
                // yields the same column order; a cursor with extra or reordered columns reads the
                // wrong indices.
                Integer colIndex = mChatMsgColumnIndexMap.get(field.getName());
                if (colIndex == null || colIndex == -1) {
                    continue;
                }
                if (field.getType().isAssignableFrom(String.class)) {
                    field.set(msg, cursor.getString(colIndex));
                } else if (field.getType().isAssignableFrom(int.class)
                        || field.getType().isAssignableFrom(Integer.class)) {
                    field.set(msg, cursor.getInt(colIndex));
                } else if (field.getType().isAssignableFrom(long.class)
                        || field.getType().isAssignableFrom(Long.class)) {
                    field.set(msg, cursor.getLong(colIndex));
                } else if (field.getType().isAssignableFrom(Date.class)) {
                    field.set(msg, new Date(cursor.getLong(colIndex)));
                } else if (field.getType().isAssignableFrom(boolean.class)
                        || field.getType().isAssignableFrom(Boolean.class)) {
                    // A null column value throws here, and the caller's per-row catch skips that
                    // row; only the exact string "y" maps to true, matching how booleans are
                    // written as "y"/"n" on insert.
                    field.set(msg, cursor.getString(colIndex).equals("y"));
                } else {
                    // Any public field of a type outside String, int, long, Date or boolean aborts
                    // the whole conversion, so adding such a field to ChatMessage breaks every
                    // read.
                    throw new IllegalArgumentException("无法转换ChatMessage#" + field.getName() + "的数据类型：" + field.getType().getName());
                }
            }
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
        // mData is stored encrypted; a row whose stored data cannot be decrypted yields null
        // rather than a partly filled message, and list callers drop such rows.
        if(!TextUtils.isEmpty(msg.mData)){
            String decryptData = SecurityUtil.decrypt(msg.mData);
            if(TextUtils.isEmpty(decryptData)){
                LogUtilChat.w(LOGTAG,"cursorToChatMsg : decrypt failed[ mData=" + msg.mData + " ]");
                return null;
            }else{
                msg.mData = decryptData;
            }
        }
        return msg;
    }

    public static ChatMsgDbManager getInstance() {
        // Creation is guarded by the class lock, so only one instance is ever built.
        synchronized (ChatMsgDbManager.class) {
            if (mInstance == null) {
                mInstance = new ChatMsgDbManager();
            }
            return mInstance;
        }
    }

    private void initChatMsgColumnIndexMap(Cursor cursor) {
        // Only the first call builds the map; later cursors, including ones from joins that add
        // unread_count, reuse it unchanged. Two threads can both see null here and each build a
        // map.
        if (mChatMsgColumnIndexMap == null) {
            mChatMsgColumnIndexMap = new HashMap<String, Integer>();
            for (String column : cursor.getColumnNames()) {
                int colIndex = cursor.getColumnIndex(column);
                mChatMsgColumnIndexMap.put(column, colIndex);
            }
        }
    }

    private List<TargetSummary> rawQueryTargetSumaries(String sql, String[] selectionArgs) {
        List<TargetSummary> summaries = null;
        Cursor cursor = null;
        try {
            cursor = mChatMsgTable.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                summaries = new ArrayList<TargetSummary>(cursor.getCount());
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        TargetSummary summary = new TargetSummary();
                        summary.msg = cursorToChatMsg(cursor);
                        // cursorToChatMsg can return null when decryption fails, which this loop
                        // does not check before use.
                        SummaryUtil.completeMsgSummary(summary.msg);
                        summary.targetId = summary.msg.toId;
                        // unread_count is only present in the summary queries, so this helper
                        // suits only those.
                        summary.unReadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
                        LoggerFactory.getTraceLogger().error("RedPoint", summary.toString());
                        summaries.add(summary);
                        cursor.moveToNext();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return summaries;
    }

    /**
     * 将所有发送中的消息标记为发送失败
     */
    public int chatClearAllMsgSendigStatusToFail() {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatClearAllMsgSendigStatusToFail:");
        ContentValues values = new ContentValues();
        values.put("msgStatus", "fail");
        // Intended to run when no send can still be in progress, turning leftover "sending" rows
        // into "fail".
        ret = mChatMsgTable.update(values, " msgStatus = ? ", new String[] {"sending"});
        return ret;
    }

    /**
     * 清除扩展消息的拓展标志
     * 
     * @param user
     * @param appId
     * @param localMsgId
     */
    public int chatClearExtMessageIsExt(String user, String appId, int localMsgId) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatClearExtMessageIsExt:[ localMsgId=" + localMsgId + " ]");
        ContentValues values = new ContentValues();
        values.put("isExt", "n");
        ret = mChatMsgTable.update(values, "userId = ? and appId = ? and mId = ?",
                new String[] {user, appId, String.valueOf(localMsgId)});
        return ret;
    }

    /**
     * delete msg from database according to local msg id
     * 
     * @param user
     * @param appId
     * @param localMsgId
     * @return
     */
    public int chatDeleteByLocalMsgId(String user, String appId, int localMsgId) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatDeleteByLocalMsgId:[localMsgId=" + localMsgId + "]");
        ret = mChatMsgTable.delete("userId = ? and appId = ? and mId = ? ",
                new String[] {user, appId, String.valueOf(localMsgId)});
        return ret;
    }

    public int chatDeleteMsgByBMsgId(String userId, String appId, String bMsgId) {
        LogUtilChat.d(LOGTAG,"ChatMsgDbManager#hatDeleteMsgByBMsgId:[ userId=" + userId + " ][ appId=" + appId + " ][bMsgId=" + bMsgId);
        int result = mChatMsgTable.delete("userId = ? and appId = ? and bMsgId=?",
                           new String[]{userId,appId,bMsgId});
        return result;
    }

    /**
     * delete msg from database according to targetId
     * 
     * @param user
     * @param appId
     * @param targetId
     * @return
     */
    public int chatDeleteMsgByTargetId(String user, String appId, String targetId) {
        int ret = -1;
        LogUtilChat.d(LOGTAG,
                "chatDeleteMsgByTargetId:[ userId=" + user + " ][ appId=" + appId + " ][ targetId=" + targetId + " ]");
        ret = mChatMsgTable.delete("userId = ? and appId = ? and toId = ? ", new String[] {user, appId, targetId});
        return ret;
    }

    /**
     * delete message for target id and box id message.
     * 
     * @param user
     * @param appId
     * @param targetId
     * @param boxId
     * @return
     * @deprecated
     */
    @Deprecated
    public int chatDeleteMsgByTargetId(String user, String appId, String targetId, String boxId) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatDeleteMsgByTargetId:[ userId=" + user + " ][ appId=" + appId + " ][ targetId=" + targetId
                + " ]");
        String condition = "userId = ? and appId = ? and toId = ? and mBox= ? ";
        // For the "ppchat" box, rows with no box also match, so messages stored without a box are
        // deleted too.
        if (StringUtils.equals("ppchat", boxId)) {
            condition = "userId = ? and appId = ? and toId = ? and (mBox IS NULL or mBox= ?) ";
        }
        ret = mChatMsgTable.delete(condition, new String[] {user, appId, targetId, boxId});
        return ret;
    }
    
    public int chatDeleteMsgByTargetIdAndExtra(String user, String appId, String targetId,String targetExtra) {
    	 
    	int ret = -1;
        LogUtilChat.d(LOGTAG, "ChatMsgDbManager#chatDeleteMsgByTargetIdAndExtra:[ userId=" + user + " ][ appId=" + appId + " ][ targetId=" + targetId
        		+ " ][ targetExtra=" + targetExtra + " ]");
        String condition = "userId = ? and appId = ? and toId = ? and mExt = ? ";
        ret = mChatMsgTable.delete(condition, new String[] {user, appId, targetId, targetExtra});
    	return ret;
    }

    public int chatGetMaxMid() {
        int mid = 0;
        LogUtilChat.d(LOGTAG, "chatGetMaxMid:");
        Cursor cursor = null;
        try {
            cursor = mChatMsgTable.rawQuery("select max(mId) as mId from chat_message", new String[] {});
            if (cursor != null && cursor.moveToFirst()) {
                // max over an empty table is NULL, which reads as 0.
                mid = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtilChat.e(LOGTAG, "chatGetMaxMid : Exception[ e=" + e + " ]");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mid;
    }

    public int chatGetMinMid() {
        int mid = 0;
        LogUtilChat.d(LOGTAG, "chatGetMinMid:");
        Cursor cursor = null;
        try {
            cursor = mChatMsgTable.rawQuery("select min(mId) as mId from chat_message", new String[] {});
            if (cursor != null && cursor.moveToFirst()) {
                mid = cursor.getInt(0);
            }
        } catch (Exception e) {
            // An empty table reads as 0 here, the same as a real minimum of 0.
            LogUtilChat.e(LOGTAG, "chatGetMinMid : Exception[ e=" + e + " ]");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mid;
    }

    public long chatInsertMsg(ChatMessage msg) {
        // Holding the lock makes the duplicate check and the record insert for bMsgId happen
        // together, so two concurrent inserts of the same bMsgId cannot both pass the check.
        synchronized (this) {
            LogUtilChat.d(LOGTAG, "chatInsertMsg:[ msg=" + ToStringUtil.toString(msg)+ " ]");
            if (msg == null) {
                return -1;
            }

            // The received-id record is written before the row itself; if encryption then fails,
            // the message is not stored but later copies with the same bMsgId are still rejected
            // as duplicates.
            if (msg.bMsgId != null) {
                if (newsHasReceived(msg.userId, msg.bMsgId)) {
                    return -1;
                } else {
                    insertNewsReceivedRecord(msg.userId, msg.bMsgId);
                }
            }
            ContentValues values = chatMsgToContentValues(msg);
            long id = -1;
            if(values != null){
                id = mChatMsgTable.insert(values);
            }
            return id;
        }
    }

    public int chatMarkFeedsMsgReaded(String userId, String appId) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatMarkFeedsMsgReaded:[ userId=" + userId + " ][ appId=" + appId + " ]");
        ContentValues values = new ContentValues();
        values.put("isRead", "y");
        values.put("reserv1", "whole");
        values.put("reserv2", "y");
        // Only rows still unread are touched, so the count returned is the number newly marked
        // read.
        ret = mChatMsgTable.update(values, "isRead = ? and userId = ? and appId = ? ", new String[] {"n", userId, appId});
        return ret;
    }

    public int chatMarkMsgReaded(String user, String appId, int localMsgId) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatMarkMsgReaded:[ userId=" + user + " ][ appId=" + appId + " ][ localMsgId=" + localMsgId
                + " ]");
        ContentValues values = new ContentValues();
        values.put("isRead", "y");
        values.put("reserv1", "whole");
        values.put("reserv2", "y");
        ret = mChatMsgTable.update(values, "isRead = ? and userId = ? and appId = ? and mId = ?", new String[] {"n", user, appId,
                String.valueOf(localMsgId)});
        return ret;
    }

    public int chatMarkMsgReadedByTargetId(String user, String appId, String targetId) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatMarkMsgReadedByTargetId:[ userId=" + user + " ][ appId=" + appId + " ][ targetId=" + targetId
                + " ]");
        ContentValues values = new ContentValues();
        values.put("isRead", "y");
        values.put("reserv1", "whole");
        values.put("reserv2", "y");
        ret = mChatMsgTable.update(values, " isRead = ? and userId = ? and appId = ?  and toId = ?", new String[] {"n", user, appId,
                String.valueOf(targetId)});
        return ret;
    }

    public int chatMarkMsgUnread(String user, String targetUser) {
        int ret = 0;
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        sb.append("select max(mId) max_id from ").append("chat_message");
        sb.append(" where toId = ? ");
        int maxMsgId = -1;
        try {
            cursor = mChatMsgTable.rawQuery(sb.toString(), new String[] {targetUser});
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try{
                        maxMsgId = cursor.getInt(cursor.getColumnIndex("max_id"));
                        LoggerFactory.getTraceLogger().info("jiushi", "max_id : " + maxMsgId);
                    }catch (Exception e){
                        LogUtilChat.e(LOGTAG, "chatQuerySendingMsg: cursorToChatMsg" + "[ e="
                                + e + " ]" + "[ cursor=" + cursor + " ]");
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only when a max_id was read is an update made; max(mId) over no rows reads as 0, which
        // still triggers an update matching no real mId.
        if (maxMsgId != -1) {
            ContentValues values = new ContentValues();
            values.put("isRead", "n");
            // The update matches on mId alone, across all users and apps.
            ret = mChatMsgTable.update(values, "mId = ?", new String[]{String.valueOf(maxMsgId)});
        }
        LoggerFactory.getTraceLogger().info("jiushi", "set " + ret + " message unread !!! mId = " + maxMsgId);
        return ret;
    }

    public ChatMessage chatQueryExtMessage(String user, String appId, int localMsgId) {
        ChatMessage msg = null;
        Cursor cursor = null;
        LogUtilChat.d(LOGTAG, "chatQueryExtMessage:[ localMsgId=" + localMsgId + " ]");
        try {
            cursor = mChatMsgTable.rawQuery("select * from chat_message where isExt = ? and userId = ? and appId = ? and mId = ?",
                    new String[] {"y", user, appId, String.valueOf(localMsgId)});
            if (cursor != null && cursor.moveToFirst()) {
                msg = cursorToChatMsg(cursor);
            }
        } catch (Exception e) {
            LogUtilChat.e(LOGTAG, "chatQueryExtMessage : Exception[ e=" + e + " ]");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msg;
    }

    public ChatMessage chatQueryLastMessage(String user, String appId) {
        ChatMessage msg = null;
        Cursor cursor = null;
        LogUtilChat.d(LOGTAG, "chatQueryLastMessage:");
        try {
            cursor = mChatMsgTable.rawQuery("SELECT * FROM chat_message WHERE "
                    + " userId =? AND appId = ? "
                    + " AND mType <> 'recall'"
                    + " ORDER " + " BY mId DESC LIMIT 1 OFFSET 0", new String[] { user, appId });
            if (cursor != null ) {
                if (cursor.moveToFirst()) {
                    msg = cursorToChatMsg(cursor);
                }
            }
        } catch (Exception e) {
            LogUtilChat.e(LOGTAG, "chatQueryExtMessage : Exception[ e=" + e + " ]");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msg;
    }

    /**
     * 根据时间查询生活号消息
     * 
     * @param user
     * @param appId
     * @param targetId
     * @param msgTime
     * @param querySize
     * @return
     */
    public List<ChatMessage> chatQueryLifeMsgByLastTime(String user,String appId, String targetId, long msgTime, int querySize) {
        LogUtilChat.d(LOGTAG,
                "chatQueryLocalMsgByLastId:[ targetId=" + targetId + " ][ msgTime=" + msgTime + " ][ querySize=" + querySize + " ]");
        List<ChatMessage> chatMessages = new LinkedList<ChatMessage>();
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            String[] args;
            // A zero msgTime means no time bound, returning the newest querySize life messages.
            if (msgTime == 0) {
                sql.append("select * from ").append("chat_message");
                sql.append(" where userId = ? and appId = ? and toId = ? ");
                sql.append(" and mBox IS not null and isMsgProxySend = 'n' and lifeTemplateId is not null");
                sql.append(" ORDER BY mId DESC limit ? ");
                args = new String[4];
                args[0] = user;
                args[1] = appId;
                args[2] = targetId;
                args[3] = String.valueOf(querySize);
            } else {
                sql.append("select * from ").append("chat_message");
                sql.append(" where userId = ? and appId = ? and toId = ? and mct < ? ");
                sql.append(" and mBox IS not null and isMsgProxySend = 'n' and lifeTemplateId is not null");
                sql.append(" ORDER BY mId DESC limit ? ");
                args = new String[5];
                args[0] = user;
                args[1] = appId;
                args[2] = targetId;
                args[3] = String.valueOf(msgTime);
                args[4] = String.valueOf(querySize);
            }
            cursor = mChatMsgTable.rawQuery(sql.toString(), args);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        ChatMessage message = cursorToChatMsg(cursor);
                        if (message != null) {
                            chatMessages.add(message);
                        }
                    } catch (Exception e) {
                        LogUtilChat.e(LOGTAG, "chatQueryLocalMsg: cursorToChatMsg" + "[ e="
                                + e + " ]" + "[ cursor=" + cursor + " ]");
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtilChat.d(LOGTAG, "chatQueryLocalMsgByLastId: end");
        return chatMessages;
    }

    public List<ChatMessage> chatQueryLocalMsg(String user, String appId, String extra, int count, int maxId, int minId, boolean onTop) {
        LogUtilChat.d(LOGTAG,
                "chatQueryLocalMsgOffset:[ targetExtra=" + extra + " ][ pageSize=" + count + " ][ offset=" + minId + " ]");
        // when set, the query is not bounded by maxId
        boolean ignoreMaxId = false;
        boolean isAsc = onTop;
        List<ChatMessage> chatMessages = new LinkedList<ChatMessage>();
        Cursor cursor = null;
        try {
            // When any message for this user and app has an id above minId, newer messages exist,
            // so the maxId bound is dropped and the query returns the newest page.
            if (minId > 0) {
                StringBuilder sbCount = new StringBuilder();
                sbCount.append("select count(*) from ").append("chat_message");
                sbCount.append(" where userId = ? and appId = ?");
                sbCount.append(" and mId > ?");
                cursor = mChatMsgTable.rawQuery(sbCount.toString(),
                        new String[]{user,appId,String.valueOf(minId)});
                if (cursor.moveToFirst()) {
                    int cnt = cursor.getInt(0);
                    if (cnt > 0) {
                        ignoreMaxId = true;
                    }
                }
                cursor.close();
            }

            if(!ignoreMaxId){
                //if is first page
                if(maxId == 0){
                    ignoreMaxId = true;
                }else if(!onTop){
                    StringBuilder sbCount = new StringBuilder();
                    sbCount.append("select count(*) from ").append("chat_message");
                    sbCount.append(" where userId = ? and appId = ?");
                    //need check max id
                    sbCount.append(" and mId <= ?");
                    cursor = mChatMsgTable.rawQuery(sbCount.toString(),
                            new String[] {user, appId, String.valueOf(maxId)});
                    if (cursor.moveToFirst()) {
                        // No message at or below maxId means nothing older remains, so the
                        // direction flips to ascending to load from maxId upward.
                        if (cursor.getInt(0) == 0) {
                            isAsc = true;
                        }
                    }
                }
            }

            // Closes the count cursor from the second branch; the first branch already closed its
            // own, and closing twice is harmless.
            if(null != cursor){
                cursor.close();
            }

            List<String> selectArgs = new ArrayList<String>();
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ").append("chat_message");
            sb.append(" where userId = ? and appId = ?");
            if (!TextUtils.isEmpty(extra)) {
                sb.append(" and mExt = ? ");
                // Argument order must follow the placeholders: user, appId, optional extra,
                // optional maxId, then the limit.
                selectArgs.add(user);
                selectArgs.add(appId);
                selectArgs.add(extra);
            } else {
                selectArgs.add(user);
                selectArgs.add(appId);
            }

            if (isAsc) {
                if(!ignoreMaxId && maxId > 0){
                    //需要上拉
                    sb.append(" and mId >=? ");
                    selectArgs.add(String.valueOf(maxId));
                }
                sb.append(" order by mId asc ");
            } else {
                if (!ignoreMaxId && maxId > 0) {
                    //需要上拉
                    sb.append(" and mId <= ? ");
                    selectArgs.add(String.valueOf(maxId));
                }
                sb.append("  order by mId desc");
            }
            sb.append(" limit ? ");
            selectArgs.add(String.valueOf(count));

            cursor = mChatMsgTable.rawQuery(sb.toString(), selectArgs.toArray( new String[selectArgs.size()]));
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        ChatMessage message = cursorToChatMsg(cursor);
                        if (message != null) {
                            chatMessages.add(message);
                        }
                    } catch (Exception e) {
                        LogUtilChat.e(LOGTAG, "chatQueryLocalMsgOffset: cursorToChatMsg" + "[ e="
                                + e + " ]" + "[ cursor=" + cursor + " ]");
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtilChat.d(LOGTAG, "chatQueryLocalMsgOffset: end");
        return chatMessages;
    }

    public List<ChatMessage> chatQueryLocalMsg(String user, String appId, String targetId, String extra, int pageSize, int pageNum) {
        LogUtilChat.d(LOGTAG, "chatQueryLocalMsg:[ targetId=" + targetId + " ][ targetExtra=" + extra + " ][ pageSize="
                + pageSize + " ][ pageNum=" + pageNum + " ]");
        // Pages are zero-based; page 2 with size 20 skips the first 40 rows.
        List<ChatMessage> chatMessages = chatQueryLocalMsgOffset(user, appId, targetId, extra, pageSize, pageSize * pageNum,
                false, false);
        LogUtilChat.d(LOGTAG, "chatQueryLocalMsg: end");
        return chatMessages;
    }

    /**
     * 根据lastId查询过去信息
     * 
     * @param user
     * @param appId
     * @param targetId
     * @param extra
     * @param lastId
     * @param querySize
     * @return
     */
    public List<ChatMessage> chatQueryLocalMsgByLastId(String user,String appId, String targetId, String extra, int lastId, int querySize) {
        LogUtilChat.d(LOGTAG, "chatQueryLocalMsgByLastId:[ targetId=" + targetId + " ][ targetExtra=" + extra + " ][ lastId="
                + lastId + " ][ querySize=" + querySize + " ]");
        List<ChatMessage> chatMessages = new LinkedList<ChatMessage>();
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select * from ").append("chat_message");
            sql.append(" where userId = ? and appId = ? and toId = ? ");
            String[] args;
            // The args order matches the SQL: mExt comes before the mId bound, which is appended
            // after this branch.
            if (extra != null && !extra.equals("")) {
                sql.append(" and mExt = ? ");
                args = new String[6];
                args[0] = user;
                args[1] = appId;
                args[2] = targetId;
                args[3] = extra;
                args[4] = String.valueOf(lastId);
                args[5] = String.valueOf(querySize);
            } else {
                args = new String[5];
                args[0] = user;
                args[1] = appId;
                args[2] = targetId;
                args[3] = String.valueOf(lastId);
                args[4] = String.valueOf(querySize);
            }
            // Strictly below lastId, so the message with lastId itself is not returned again.
            sql.append(" and mId < ? ");
            sql.append(" order by mId desc ");
            sql.append("limit ?");
            cursor = mChatMsgTable.rawQuery(sql.toString(), args);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        ChatMessage message = cursorToChatMsg(cursor);
                        if (message != null) {
                            chatMessages.add(message);
                        }
                    } catch (Exception e) {
                        LogUtilChat.e(LOGTAG, "chatQueryLocalMsg: cursorToChatMsg" + "[ e="
                                + e + " ]" + "[ cursor=" + cursor + " ]");
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtilChat.d(LOGTAG, "chatQueryLocalMsgByLastId: end");
        return chatMessages;
    }

    /**
     * 基于Offset方式分页查询
     * 
     * @param user
     * @param appId
     * @param targetId
     * @param extra
     * @param pageSize
     * @param offset
     * @param isAscending 是否按mId升序
     * @param chatOnly 是否只查询无mBox、代发或自己发送的消息
     * @return
     */
    public List<ChatMessage> chatQueryLocalMsgOffset(String user,String appId, String targetId, String extra, int pageSize, int offset,
            boolean isAscending, boolean chatOnly) {
        List<ChatMessage> chatMessages = new LinkedList<ChatMessage>();
        LogUtilChat.d(LOGTAG, "chatQueryLocalMsgOffset:[ targetId=" + targetId + " ][ targetExtra=" + extra + " ][ pageSize="
                + pageSize + " ][ offset=" + offset + " ]");
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ").append("chat_message");
            sb.append(" where userId = ? and appId = ? and toId = ? ");
            if(chatOnly){
                sb.append(" and (mBox IS NULL OR isMsgProxySend = 'y' OR msgDirection = 's') ");
            }
            String[] args;
            // Extra is bound before the page size because the mExt clause comes before limit in
            // the SQL.
            if (extra != null && !extra.equals("")) {
                sb.append(" and mExt = ? ");
                args = new String[5];
                args[0] = user;
                args[1] = appId;
                args[2] = targetId;
                args[3] = extra;
                args[4] = String.valueOf(pageSize);
            } else {
                args = new String[4];
                args[0] = user;
                args[1] = appId;
                args[2] = targetId;
                args[3] = String.valueOf(pageSize);
            }
            sb.append(" order by mId");
            if(isAscending){
                sb.append(" asc");
            }else{
                sb.append(" desc");
            }
            sb.append(" limit ?");

            // The offset is appended as text rather than bound, so the args array holds only the
            // where values and the limit.
            sb.append(" offset ");
            sb.append(offset);
            cursor = mChatMsgTable.rawQuery(sb.toString(), args);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        ChatMessage message = cursorToChatMsg(cursor);
                        if (message != null) {
                            chatMessages.add(message);
                        }
                    } catch (Exception e) {
                        LogUtilChat.e(LOGTAG, "chatQueryLocalMsgOffset: cursorToChatMsg" + "[ e="
                                + e + " ]" + "[ cursor=" + cursor + " ]");
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtilChat.d(LOGTAG, "chatQueryLocalMsgOffset: end");
        return chatMessages;
    }

    public ChatMessage chatQueryMsgByLocalMsgId(String user,String appId, int localMsgId) {
        return chatQueryMsgByLocalMsgId(user, appId, String.valueOf(localMsgId));
    }

    public ChatMessage chatQueryMsgByLocalMsgId(String user,String appId, String localMsgId) {
        ChatMessage msg = null;
        LogUtilChat.d(LOGTAG, "chatQueryMsgByLocalMsgId:[ localMsgId=" + localMsgId + " ]");
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ").append("chat_message");
            sb.append(" where userId = ? and appId = ? and mId = ? ");
            cursor = mChatMsgTable.rawQuery(sb.toString(), new String[] {user, appId, localMsgId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    msg = cursorToChatMsg(cursor);
                    LogUtilChat.d(LOGTAG, "chatQueryMsgByLocalMsgId: msg" + "[ localMsgId=" + localMsgId + " ][ msg=" + ToStringUtil.toString(msg)
                            + " ]");
                }
            }
        } catch (Exception e) {
            LogUtilChat.w(LOGTAG, "chatQueryMsgByLocalMsgId: exeption" + "[ appId=" + appId + " ][ localMsgId=" + localMsgId + " ]"
                    + "[ e=" + e + " ]");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msg;
    }

    public ChatMessage chatQueryMsgByMsgId(String user,String appId, String msgId) {
        ChatMessage msg = null;
        LogUtilChat.d(LOGTAG, "chatQueryMsgByMsgId:[ msgId=" + msgId + " ]");
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ").append("chat_message");
            sb.append(" where userId = ? and appId = ? and bMsgId = ? ");
            cursor = mChatMsgTable.rawQuery(sb.toString(), new String[] {user, appId, msgId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    msg = cursorToChatMsg(cursor);
                    LogUtilChat.d(LOGTAG, "chatQueryMsgByMsgId: msg" + "[ msgId=" + msgId + " ][ msg=" + ToStringUtil.toString(msg)
                            + " ]");
                }
            }
        } catch (Exception e) {
            LogUtilChat.w(LOGTAG, "chatQueryMsgByMsgId: exeption" + "[ appId=" + appId + " ][ msgId=" + msgId + " ]"
                    + "[ e=" + e + " ]");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msg;
    }

    public List<ChatMessage> chatQuerySendingMsg() {
        List<ChatMessage> chatMessages = new LinkedList<ChatMessage>();
        LogUtilChat.d(LOGTAG, "chatQuerySendingMsg:");
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ").append("chat_message");
            sb.append(" where msgStatus = ?");
            cursor = mChatMsgTable.rawQuery(sb.toString(), new String[] {"sending"});
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        ChatMessage message = cursorToChatMsg(cursor);
                        if (message != null) {
                            chatMessages.add(message);
                        }
                    } catch (Exception e) {
                        LogUtilChat.e(LOGTAG, "chatQuerySendingMsg: cursorToChatMsg" + "[ e="
                                + e + " ]" + "[ cursor=" + cursor + " ]");
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtilChat.d(LOGTAG, "chatQuerySendingMsg: end");
        return chatMessages;
    }

    /**
     * 获得某联系人未读消息ID
     * 
     * @param user
     * @param appId
     * @param targetId
     * @return
     */
    public List<Integer> chatQueryUnreadIdByTargetId(String user, String appId, String targetId) {
        return chatQueryUnreadIdByTargetId(user, appId, targetId, false);
    }

    /**
     * 获得某联系人未读消息ID
     * 
     * @param user
     * @param appId
     * @param targetId
     * @param isLifeContact
     * @return
     */
    public List<Integer> chatQueryUnreadIdByTargetId(String user, String appId, String targetId, boolean isLifeContact) {
        List<Integer> unreadedMsgIds = new LinkedList<Integer>();
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select mId from ").append("chat_message");
            sb.append(" where userId = ? and appId = ? and toId = ? and isRead = ? and msgDirection <> 's' ");
            if (isLifeContact) {
                sb.append(" and mBox IS NOT NULL and isMsgProxySend = 'n' ");
            }
            cursor = mChatMsgTable.rawQuery(sb.toString(), new String[] {user, appId, targetId, "n"});
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        int mId = cursor.getInt(0);
                        // Non-positive ids, including a NULL mId read as 0, are left out.
                        if(mId > 0){
                            unreadedMsgIds.add(mId);
                        }
                    } catch (Exception e) {
                        LogUtilChat.e(LOGTAG, "chatQueryUnreadByTargetId: cursorToChatMsg"
                                + "[ e=" + e + " ]" + "[ cursor=" + cursor + " ]");
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtilChat.d(LOGTAG, "chatQueryUnreadByTargetId: end");
        return unreadedMsgIds;
    }

    public int chatSetMsgExtByLocalMsgId(String userId, String appId, int localMsgId, String ext) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatSetMsgExtByLocalMsgId:[ localMsgId=" + localMsgId + " ][ ext=" + ext + " ]");
        ContentValues values = new ContentValues();
        values.put("ext", ext);
        ret = mChatMsgTable.update(values, "userId = ? and appId = ? and mId = ? ",
                new String[] {userId, appId, String.valueOf(localMsgId)});
        return ret;
    }

    public int chatSetMsgMkByLocalMsgId(String user, String appId, int localMsgId, String mk) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatSetMsgMkByLocalMsgId:[ localMsgId=" + localMsgId + " ][ mk=" + mk + " ]");
        ContentValues values = new ContentValues();
        values.put("mk", mk);
        ret = mChatMsgTable.update(values, "userId = ? and appId = ? and mId = ? ",
                new String[] {user, appId, String.valueOf(localMsgId)});
        return ret;
    }

    public int chatSetMsgStatusByLocalMsgId(int localMsgId, String status) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatSetMsgStatusByLocalMsgId:[ localMsgId=" + localMsgId + " ][ status=" + status + " ]");
        ContentValues values = new ContentValues();
        values.put("msgStatus", status);
        // This overload matches mId alone, across all users and apps.
        ret = mChatMsgTable.update(values, " mId = ? ",
                new String[] {String.valueOf(localMsgId)});
        return ret;
    }

    public int chatSetMsgStatusByLocalMsgId(String userId, String appId, int localMsgId, String status) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatSetMsgStatusByLocalMsgId:[ localMsgId=" + localMsgId + " ][ status=" + status + " ]");
        ContentValues values = new ContentValues();
        values.put("msgStatus", status);
        ret = mChatMsgTable.update(values, "userId = ? and appId = ? and mId = ? ",
                new String[] {userId, appId, String.valueOf(localMsgId)});
        return ret;
    }

    public int chatUpadateExtMessage(String userId, String appId, int localMsgId, String status, String type, String data) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatUpadateExtMessage:[ localMsgId=" + localMsgId + " ][ status=" + status + " ][ mType=" + type
                + " ][ mData=" + data + " ]");
        String encryptData = data;
        // An empty or null data value is stored without encryption; a failed encryption aborts the
        // update and returns -1.
        if (!TextUtils.isEmpty(data)) {
            encryptData = SecurityUtil.encrypt(data);
            if(TextUtils.isEmpty(encryptData)){
                LogUtilChat.w(LOGTAG,"chatMsgToContentValues : encrypt failed[ mData=" + data + " ]");
                return ret;
            }
        }
        ContentValues values = new ContentValues();
        values.put("msgStatus", status);
        values.put("mType", type);
        values.put("mData", encryptData);
        ret = mChatMsgTable.update(values, "isExt = ? and userId = ? and appId = ? and mId = ? ",
                new String[] {"y", userId, appId, String.valueOf(localMsgId)});
        return ret;
    }

    public int chatUpdateMsgData(String userId, String appId, String bMsgId, String mData) {

        int ret = -1;
        LogUtilChat.d(LOGTAG,
                        "chatUpdateMsgData:[ userId=" + userId + " ][ appId=" + appId + " ]");
        ContentValues values = new ContentValues();
        // Data is written as given here, without the encryption used elsewhere for mData.
        values.put("mData", mData);
        ret = mChatMsgTable.update(values,
                        "userId = ? and appId = ? and bMsgId = ? ",
                        new String[] { userId, appId, bMsgId });
        return ret;
    }

    public List<Pair<String, String>> chatUpdateOverTimeMsg(String user, long now, long duration) {
        // Messages with mct earlier than now minus duration count as overdue; with now 10000 and
        // duration 3000, rows older than 7000 qualify.
        long startTime = now - duration;

        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        // The grouped ids are collected before the update below, since afterwards those rows are
        // no longer unread and could not be found.
        sb.append("select toId, userId , count(isRead) read_count from ").append("chat_message");
        sb.append(" where isRead = ? ");
        sb.append("and mct < ? group by toId,userId");
        List<Pair<String,String>> idList = new ArrayList<Pair<String, String>>();
        try {
            cursor = mChatMsgTable.rawQuery(sb.toString(),
                    new String[]{"n",String.valueOf(startTime)});
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try{
                        String toId = cursor.getString(cursor.getColumnIndex("toId"));
                        String userId = cursor.getString(cursor.getColumnIndex("userId"));
                        idList.add(new Pair<String, String>(userId,toId));
                        int meCnt = cursor.getInt(cursor.getColumnIndex("read_count"));
                        LogAgent.FFC_1125_02(toId,meCnt);
                        LoggerFactory.getTraceLogger().info("jiushi", "toId = " + toId + ", userId=" + userId + "count = " + meCnt);
                    }catch (Exception e){
                        LogUtilChat.e(LOGTAG, "chatQuerySendingMsg: cursorToChatMsg" + "[ e="
                                + e + " ]" + "[ cursor=" + cursor + " ]");
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        LogUtilChat.d(LOGTAG, "chatUpdateOverTimeMsg:[localMsgId=" + duration + "] currentTimeMillis : "
                + now);
        ContentValues values = new ContentValues();
        values.put("isRead", "y");
        values.put("reserv2", "n");
        // This marks overdue unread rows read for every user, not only the given one.
        int ret = mChatMsgTable.update(values, "isRead = ? and mct < ?",
                new String[] {"n", String.valueOf(startTime)});
        LoggerFactory.getTraceLogger().info("jiushi", "set " + ret + " message read !!!");
        return idList;
    }

    public long feedsMsgCount(String userId, String appId) {
        long ret = 0;
        LogUtilChat.d(LOGTAG, "feedsMsgCount:[ userId=" + userId + " ][ appId=" + appId + " ]");
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("select count(*) from ").append("chat_message");
            sb.append(" where userId = ? and appId = ?");
            cursor = mChatMsgTable.rawQuery(sb.toString(),
                    new String[] { userId,appId });
            // A count query always returns one row, so this reads the count or leaves 0 if no
            // cursor came back.
            if (cursor != null && cursor.getCount() > 0 && !cursor.isAfterLast()) {
                cursor.moveToFirst();
                ret = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    public List<TargetSummary> getAllTargetSummary(String appId) {
        List<TargetSummary> summaries = null;
        LogUtilChat.d(LOGTAG, "getAllTargetSummary");
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT cm2.*, ");
        sb.append("       (SELECT Count(cm3.isRead) unread_count ");
        sb.append("        FROM   chat_message cm3 ");
        sb.append("        WHERE  cm3.toId = cm2.toId");
        sb.append("         AND cm3.appId = cm2.appId");
        sb.append("         AND cm3.userId = cm2.userId");
        // Per-row subquery counts unread messages for the same user, app and target, giving the
        // unreadCount for each summary.
        sb.append("         AND cm3.isRead = 'n')  unread_count ");
        sb.append(" FROM chat_message  AS cm2 ");
        sb.append(" WHERE cm2.appId=?");
        // SQLite returns an arbitrary row of each group for cm2.* here, so the summary message is
        // not guaranteed to be the newest.
        sb.append("  GROUP BY cm2.userId,cm2.toId ; ");
        summaries = rawQueryTargetSumaries(sb.toString(), new String[]{appId});
        LogUtilChat.d(LOGTAG, "getAllTargetSummary: end");
        return summaries;
    }

    public int getChatUnreadForLifeAccount(String appId, String userId, String targetId){
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(targetId)){
            LogUtilChat.e(LOGTAG,"event=[ChatMsgDbManager"+"#"+"getLastSummeryForTarget] paramter userId is null or targetId is null.");
            return -1;
        }
        int unRead_count = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT Count(*) FROM chat_message");
        sb.append(" WHERE appId= ? AND userId= ? AND toId= ? AND isRead= ?");
        // Life-account unread counts include only messages with no box or sent by proxy.
        sb.append(" AND (mBox IS NULL OR isMsgProxySend = 'y') ");
        Cursor cursor = null;
        try {
            cursor = mChatMsgTable.rawQuery(sb.toString(), new String[] {appId,userId,targetId,"n"});
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try{
                        unRead_count = cursor.getInt(0);
                        LoggerFactory.getTraceLogger().info("zyzy", "unread_count : " + unRead_count);
                    }catch (Exception e){
                        LogUtilChat.e(LOGTAG, "chatQueryLifeUnread: cursorToChatMsg" + "[ e="
                                + e + " ]" + "[ cursor=" + cursor + " ]");
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return unRead_count;
    }

    /**
     * @param appId
     * @param userId
     * @return
     */
    @Deprecated
    public TargetSummary getLastFeedsSummary(String appId, String userId) {
        TargetSummary summary = null;
        LogUtilChat.d(LOGTAG, "getLastFeedsSummary:[ userId=" + userId + " ][ appId=" + appId + " ]");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)) {
            LogUtilChat.e(LOGTAG, "event=[ChatMsgDbManager" + "#" + "getLastFeedsSummary] paramter userId is null or appId is null.");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT cm2.*, ");
        sb.append(" (SELECT Count(cm3.isRead) unread_count ");
        sb.append(" FROM   chat_message cm3 ");
        sb.append("  WHERE cm3.appId = cm2.appId");
        sb.append("  AND cm3.userId = cm2.userId");
        sb.append("  AND cm3.isRead = 'n' ) unread_count ");
        // inner sql
        sb.append(" FROM   chat_message AS cm2, ");
        List<String> selectArgs = new ArrayList<String>(4);
        {
            sb.append(" (SELECT Max(cm1.mId)  as mId ");
            sb.append(" FROM   chat_message cm1 ");
            sb.append(" WHERE  cm1.appId = ? ");
            selectArgs.add(appId);
            sb.append(" AND cm1.userId = ? ");
            selectArgs.add(userId);
            sb.append(" AND cm1.mType<>'recall' ");
            sb.append(" ) AS summ ");
        }
        // Joining on the max mId picks the single newest non-recall message; an empty result makes
        // the summary null.
        sb.append(" WHERE  cm2.mId = summ.mId;");
        List<TargetSummary> targets = rawQueryTargetSumaries(sb.toString(), selectArgs.toArray(new String[selectArgs.size()]));
        if (targets != null && !targets.isEmpty()) {
            summary = targets.get(0);
        }
        return summary;
    }

    public List<TargetSummary> getLastSummaryForAllTarget(String userId, String appId) {
        List<TargetSummary> summaries = null;
        LogUtilChat.d(LOGTAG, "getLastSummaryForAllTarget:[ userId=" + userId + " ][ appId=" + appId + " ]");
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT cm2.*, ");
        sb.append("(SELECT Count(cm3.isRead) unread_count ");
        sb.append(" FROM   chat_message cm3 ");
        sb.append(" WHERE  cm3.toId = cm2.toId");
        sb.append("  AND cm3.appId = cm2.appId");
        sb.append("  AND cm3.userId = cm2.userId");
        sb.append("  AND cm3.isRead = 'n') unread_count ");
        // inner sql
        sb.append(" FROM   chat_message AS cm2, ");
        {
            // 取得最新的消息ID
            sb.append(" (SELECT Max(cm1.mId)  as mId ");
            sb.append(" FROM   chat_message cm1 ");
            sb.append(" WHERE  cm1.appId = ? ");
            sb.append(" AND cm1.userId = ? ");
            // One max id per target, so each target yields one summary row with its newest
            // message.
            sb.append(" GROUP  BY cm1.toId) AS summ ");
        }
        sb.append(" WHERE  cm2.mId = summ.mId;");
        summaries = rawQueryTargetSumaries(sb.toString(), new String[] {appId,userId});
        LogUtilChat.d(LOGTAG, "getLastSummaryForAllTarget: end");
        return summaries;
    }

    /**
     * @param appId
     * @param userId
     * @param targetId
     * @param targetExtra
     * @return
     */
    public TargetSummary getLastSummeryForTarget(String appId, String userId, String targetId, String targetExtra) {
        TargetSummary summary = null;
        LogUtilChat.d(LOGTAG,
                "getLastSummeryForTarget:[ userId=" + userId + " ][ appId=" + appId + " ][ targetId=" + targetId + " ][ targetExtra=" + targetExtra + " ]");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetId)) {
            LogUtilChat.e(LOGTAG,"event=[ChatMsgDbManager"+"#"+"getLastSummeryForTarget] paramter userId is null or targetId is null.");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT cm2.*, ");
        sb.append(" (SELECT Count(cm3.isRead) unread_count ");
        sb.append(" FROM   chat_message cm3 ");
        sb.append(" WHERE  cm3.toId = cm2.toId");
        sb.append("  AND cm3.appId = cm2.appId");
        sb.append("  AND cm3.userId = cm2.userId");
        sb.append("  AND cm3.isRead = 'n' ");
        // The unread count here excludes messages with no box or sent by proxy, counting only the
        // remaining ones.
        sb.append("AND cm3.mId NOT in ");
        sb.append(" (select mId from chat_message");
        sb.append(" where (mBox IS NULL OR isMsgProxySend = 'y'))");
        sb.append(") unread_count ");
        // inner sql
        sb.append(" FROM   chat_message AS cm2, ");
        List<String> selectArgs = new ArrayList<String>(4);
        {
            sb.append(" (SELECT Max(cm1.mId)  as mId ");
            sb.append(" FROM   chat_message cm1 ");
            sb.append(" WHERE  cm1.appId = ? ");
            selectArgs.add(appId);
            sb.append(" AND cm1.userId = ? ");
            selectArgs.add(userId);
            sb.append(" AND cm1.toId = ? ");
            selectArgs.add(targetId);
            // The extra filter narrows which message is chosen as newest but not the unread count.
            if(!TextUtils.isEmpty(targetExtra)){
                sb.append(" AND cm1.mExt = ? ");
                selectArgs.add(targetExtra);
            }
            sb.append(" ) AS summ ");
        }
        sb.append(" WHERE  cm2.mId = summ.mId;");
        List<TargetSummary> targetSummeries = rawQueryTargetSumaries(sb.toString(), selectArgs.toArray(new String[selectArgs.size()]));
        if (targetSummeries != null && !targetSummeries.isEmpty()) {
            // The query yields at most one row, so the last element is also the only one.
            summary = targetSummeries.get(targetSummeries.size() - 1);
        }
        LogUtilChat.d(LOGTAG, "getLastSummeryForTarget: end");
        return summary;
    }

    public long insertNewsReceivedRecord(String user, String bMsgId) {
        return mChatMsgTable.insertNewsIds(user, bMsgId);
    }

    public int markLifeMsgReadedByTargetId(String user, String appId, String targetId) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "chatMarkMsgReadedByTargetId:[ userId=" + user + " ][ targetId=" + targetId + " ]");
        ContentValues values = new ContentValues();
        values.put("isRead", "y");
        values.put("reserv1", "whole");
        values.put("reserv2", "y");
        ret = mChatMsgTable.update(values,
                " isRead = ? and userId = ? and appId = ?  and toId = ?" +
                        " and mBox IS NOT NULL and isMsgProxySend = ? and lifeTemplateId is not null",
                new String[] { "n", user, appId, String.valueOf(targetId),"n" });
        // Marks read only life messages: those with a box, not proxy-sent, and with a template id.
        return ret;
    }

    /**
     * 标记指定appId和mBox的消息为已读
     * 
     * @param appId
     * @param box
     * @return
     */
    public int markMessagesReadedByAppId(String appId, String box) {
        int ret = -1;
        LogUtilChat.d(LOGTAG, "markAllFeedsReaded:[ appId=" + appId + " ] [ mBox="+box+"]");

        ContentValues values = new ContentValues();
        values.put("isRead", "y");
        values.put("reserv1", "whole");
        values.put("reserv2", "y");
        ret = mChatMsgTable.update(values, "appId = ? and mBox = ?",
                new String[]{appId, box});

        return ret;
    }

    public boolean newsHasReceived(String user, String bMsgId) {
        LogUtilChat.d(LOGTAG, "newsHasReceived:");
        Cursor cursor = null;
        try {
            cursor = mChatMsgTable.rawQuery("select count (*) from news_ids where userId=?"
                    + " and bMsgId=?", new String[] {user, bMsgId});
            // Any failure in the check is logged and reported as not received, so the message is
            // then stored.
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtilChat.e(LOGTAG, "newsHasReceived : Exception[ e=" + e + " ]");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original checked exception is thrown as is; the
        // declared return only lets callers write "throw".
        throw (T) thrown;
    }
}
