/*
 * Migrates rows of the old pub_svc_message table into ChatMessage objects, then drops that table.
 * queryChatMessageAndDrop reads all rows newest first, and createChatMessage maps each cursor row
 * by column position. Only "image-text" rows whose data is present are kept. decrypt goes through
 * SecurityUtil and falls back to the input, and getSummary with getTitle builds a short summary
 * from the first article. The table is dropped even when reading failed, so rows not returned are
 * not kept.
 */
package com.alipay.mobile.chatsdk.db.mgr;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.db.helper.ChatMsgDbHelper;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OldMessageCopyHelper {

	public final static String TITLE = "title";
	public final static String TEXT = "text";
	public final static String ARTICLES = "articles";
	private final static String LOGTAG = "chatsdk_" + ChatMsgDbHelper.class.getSimpleName();


	/**
	 * Column indexes follow the select in queryChatMessageAndDrop: 0 msgId, 1 time, 2 msgType, 3
	 * msgData, 6 thirdAccountId, 7 publicId, 8 userId; columns 4 and 5 are not read.
	 */
	private static ChatMessage createChatMessage(Cursor cursor){
		if(cursor == null){
			return null;
		}
		ChatMessage msg = new ChatMessage();

		String stringTime = cursor.getString(1);
		// A null or non-numeric time throws here and is logged, which leaves bMsgId and the dates
		// unset while the row is still processed.
		try{
			Long bTime = Long.valueOf(stringTime);
			msg.bMsgId = cursor.getString(0);
			msg.bTime = bTime;

			msg.localTime = new Date(bTime);
			msg.mct = new Date(bTime);
		}catch(Exception e){
			LoggerFactory.getTraceLogger().error(LOGTAG, e);
		}

		msg.mType = cursor.getString(2);
		if(StringUtils.equalsIgnoreCase("image-text", msg.mType)){
			String msgData = cursor.getString(3);
			msgData = decrypt(msgData);
			// decrypt returns null only for null input, so this drops rows with no msgData.
			if(msgData == null){
				LogCatLog.e(LOGTAG, "update old message error: msgData decrypt is null");
				return null;
			}
			msg.mData = msgData;
			// Data that is not a JSON object makes the summary fail, which leaves mSum null but
			// keeps the message.
			try{
				msg.mSum = getSummary(msgData);
			}catch(Exception e){
				LogCatLog.printStackTraceAndMore(e);
			}
			msg.mExt = decrypt(cursor.getString(6));
			msg.toId = cursor.getString(7);
			// The sender is the row's publicId, matching the incoming direction set below.
			msg.mFrom = msg.toId;
			msg.userId = cursor.getString(8);

			LogCatLog.e(LOGTAG,
					"update old message " + ": publicId =" + msg.toId + "bMsgId=" + msg.bMsgId + ", data = " + msg.mData);

		}else{
			LogCatLog.e(LOGTAG, "update old message error: messageType is not image-text");
			return null;
		}

		// Every migrated message is stored as read, successfully delivered and received ("r").
		msg.isP = "y";
		msg.appId = "20000042";
		msg.isRead = "y";
		msg.msgStatus = "success";
		msg.msgDirection = "r";

		return msg;
	}

	/**
	 * Null and empty input come back unchanged, and any exception is logged with the input
	 * returned, so the result may still be ciphertext.
	 */
	public static String decrypt(String value) {
		try {
			if(value != null && !value.equals("")){
				return SecurityUtil.decrypt(value);
			}
		} catch (Exception e) {
			LogCatLog.printStackTraceAndMore(e);
		}
		return value;
	}

	public static void dropTable(SQLiteDatabase sqLiteDatabase){
		try {
			sqLiteDatabase.execSQL("drop table if exists pub_svc_message ");
		} catch (SQLException e) {
		    LogCatLog.printStackTraceAndMore(e);
		}
	}

	/**
	 * Parsing exceptions propagate to createChatMessage, which catches them.
	 */
	private static String getSummary(String data) {
		JSONArray articlesStr = JSONObject.parseObject(data).getJSONArray(ARTICLES);
		return getTitle(articlesStr);
	}

	/**
	 * Returns null for a missing or empty array. With no title, a 30-character text gives its
	 * first 20 characters, and a 12-character text is returned whole.
	 */
	private static String getTitle(JSONArray articlesArray) {
		String title = null;
		String text = null;
		if(articlesArray == null || articlesArray.isEmpty() || articlesArray.size() == 0){
			return title;
		}
		JSONObject articles = articlesArray.getJSONObject(0);
		 title = articles.getString(TITLE);
		 text = articles.getString(TEXT);
		if(TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)){
			//不要把所有的都拿出来
			if(text.length() > 20){
				title = text.substring(0,20);
			}else{
				title = text;
			}
		}
		return title;
	}

	/**
	 * Returns null if the query itself throws (for example, when the table is absent), and an
	 * empty list when no row qualifies.
	 */
	public static List<ChatMessage> queryChatMessageAndDrop(SQLiteDatabase sqLiteDatabase) {
		Cursor cursor = null;
		List<ChatMessage> messages = null;
		try {
			cursor = sqLiteDatabase.rawQuery(" select msgId,time,msgType,msgData,section,modifyTime,thirdAccountId,publicId,userId from pub_svc_message order by time desc", null);
			messages = new ArrayList<ChatMessage>();
			while (cursor.moveToNext()) {
				LoggerFactory.getTraceLogger().info(LOGTAG,"old msg move to next ");

				// The per-row try means one bad row skips only that row.
				try {
					ChatMessage msg = OldMessageCopyHelper.createChatMessage(cursor);
					if(msg != null){
						messages.add(msg);
					}
				} catch (Exception e) {
					LoggerFactory.getTraceLogger().error(LOGTAG,"create message item faild",e);
				}
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(LOGTAG,"queryChatMessage Exception ",e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The drop runs whatever the read outcome was.
		try {
			OldMessageCopyHelper.dropTable(sqLiteDatabase);
			LoggerFactory.getTraceLogger().info(LOGTAG,"dropTable");
		}catch(Exception e){
			LoggerFactory.getTraceLogger().error(LOGTAG," dropTable old table exception",e);
		}
		return messages;
	}
}
