/*
 * Opens chat_message.db at schema version 4 through SQLiteOpenHelper. onCreate builds both tables
 * through ChatMsgTable. onUpgrade migrates a version 1, 2 or 3 file by adding columns or
 * rebuilding chat_message, then calls NotifyCenter.doFullInit. A downgrade only logs and reports
 * an exception through MonitorChatSdk and leaves the schema unchanged.
 */
package com.alipay.mobile.chatsdk.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.alipay.mobile.chatsdk.db.table.ChatMsgTable;
import com.alipay.mobile.chatsdk.notify.NotifyCenter;
import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.chatsdk.util.MonitorChatSdk;
import com.alipay.mobile.common.utils.LogCatUtil;

/**
 * 数据库帮助类
 */
public class ChatMsgDbHelper extends SQLiteOpenHelper {

	private static final String LOGTAG = "chatsdk_" + ChatMsgDbHelper.class.getSimpleName();
	private static volatile ChatMsgDbHelper instance = null;
	private static final String DB_NAME = "chat_message.db";
	/**
	 * The version numbers name the schemas onUpgrade recognizes. Only DB_VERSION_4 is passed to
	 * the constructor, so opening an older file triggers onUpgrade.
	 */
	private static final int DB_VERSION = 1;
	private static final int DB_VERSION_2 = 2;
	private static final int DB_VERSION_3 = 3;
	private static final int DB_VERSION_4 = 4;
	
	private ChatMsgDbHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
		LogCatUtil.debug(LOGTAG, "ChatMsgDbHelper constructor: DB version : "+version);
	}

	/**
	 * The lock is taken on every call. Only the first caller's context builds the helper; contexts
	 * passed later are ignored.
	 */
	public static ChatMsgDbHelper getInstance(Context context) {
		synchronized (ChatMsgDbHelper.class) {
			if (instance == null) {
				instance = new ChatMsgDbHelper(context, DB_NAME, null, DB_VERSION_4);
			}
		}
		return instance;
	}

	public void onCreate(SQLiteDatabase db) {
    	LogUtilChat.i(LOGTAG, "onCreate:[ ChatMsgTable create ]");
		ChatMsgTable.excuteCreateTable(db);
    	ChatMsgTable.excuteCreateNewsIdTable(db);
	}
	
	/**
	 * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade. Opening a
	 * newer file therefore proceeds with its schema untouched, and the event is reported instead.
	 */
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtilChat.e(LOGTAG, "onDowngrade: [ should not happen ] [ oldVersion="+oldVersion+" ] [ newVersion="+newVersion+" ] [ db="+db+" ]");
        StringBuilder exception = new StringBuilder();
        // The report fields are joined with "##": package, reason, current time in millis, then
        // the versions and database.
        exception.append("com.alipay.mobile.chatsdk"+"##");
        exception.append("onDowngrade:[should not happen]"+"##");
		exception.append("[time="+System.currentTimeMillis()+"]"+"##");
        exception.append("[oldVersion="+oldVersion+"]"+" [newVersion="+newVersion+"]"+" [db="+db+"]");
        MonitorChatSdk.monitorExp(new Exception(exception.toString()));
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	       
        LogUtilChat.i(LOGTAG, "onUpgrade: "+" [ oldVersion="+oldVersion+" ] [ newVersion="+newVersion+" ]");
        // Each branch tests the original oldVersion, so exactly one branch runs per upgrade.
        // Upgrading from 1 adds every column in this block and skips the version 3 rebuild.
        if (oldVersion == DB_VERSION) {
            // 新增字段
            db.execSQL("ALTER TABLE chat_message ADD COLUMN isSc VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN ext VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN bMsgId VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN reserv1 VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN reserv2 VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN mBox VARCHAR DEFAULT 'ppchat' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN shopId VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN isMsgProxySend VARCHAR DEFAULT '' ");
            
            db.execSQL("ALTER TABLE chat_message ADD COLUMN publicBizType VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN lifeTemplateId VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN isLifeData VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN contentId VARCHAR DEFAULT '' ");
            NotifyCenter.getInstance().doFullInit();
        }
        
        // Version 2 files already have isSc, ext, bMsgId, reserv1 and reserv2, so only the later
        // columns are added.
        if (oldVersion == DB_VERSION_2) {
            // 新增字段
            db.execSQL("ALTER TABLE chat_message ADD COLUMN mBox VARCHAR DEFAULT 'ppchat' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN shopId VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN isMsgProxySend VARCHAR DEFAULT '' ");
            
            db.execSQL("ALTER TABLE chat_message ADD COLUMN publicBizType VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN lifeTemplateId VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN isLifeData VARCHAR DEFAULT '' ");
            db.execSQL("ALTER TABLE chat_message ADD COLUMN contentId VARCHAR DEFAULT '' ");
            
            NotifyCenter.getInstance().doFullInit();
        }
        
        if (oldVersion == DB_VERSION_3) {
        	LogCatUtil.debug(LOGTAG, "db version upgrade from 3 to 4");
        	// If any step throws, setTransactionSuccessful is never reached and endTransaction
        	// rolls back. The original table then keeps its name chat_message, and the exception
        	// leaves onUpgrade.
        	db.beginTransaction();
        	try{
	        	db.execSQL("ALTER TABLE chat_message RENAME TO temp__chat_message;");
	        	ChatMsgTable.excuteCreateTable(db);
	        	// INSERT ... SELECT without a column list fills columns by position. This select
	        	// order must match the column order ChatMsgTable.excuteCreateTable creates, with
	        	// five '' values filling the positions between shopId and mId.
	        	db.execSQL("INSERT INTO chat_message SELECT " +
	        			"userId, appId, mk, mct, localTime, isRead, mData, msgDirection, msgStatus, mSum, bTime, mType, mExt, toId, isExt, isSc, bMsgId, ext, reserv1, reserv2, mBox, shopId, '', '', '', '', '', mId " +
	        			"FROM temp__chat_message;");
	        	db.execSQL("DROP TABLE IF EXISTS temp__chat_message;");
	        	db.setTransactionSuccessful();
        	}
        	finally{
        		db.endTransaction();
        	}
        	// Runs only after the transaction has ended; if the rebuild threw, it is never
        	// reached.
        	NotifyCenter.getInstance().doFullInit();
        }
        
	}
}
