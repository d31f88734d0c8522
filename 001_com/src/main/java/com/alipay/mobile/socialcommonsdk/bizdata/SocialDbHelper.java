package com.alipay.mobile.socialcommonsdk.bizdata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alipay.mobile.socialcommonsdk.bizdata.contact.model.RecentSession;

/**
 * The signed-in user's social database: the recent sessions (recent_session), the private and
 * discussion sessions shown in their boxes (discussion_recent_session) and the private messages
 * (private_messages, keyed by the other user's id) and the known accounts (ali_account); the
 * discussions (discussion_info), their members (discussion_account), announcements
 * (group_announce) and messages (discussion_messages).
 */
public class SocialDbHelper extends SQLiteOpenHelper {

    public SocialDbHelper(Context context, String userId) {
        super(context, "social_" + userId + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recent_session (" + RecentSession.COLUMNS + ")");
        db.execSQL("CREATE TABLE discussion_recent_session (" + RecentSession.COLUMNS + ")");
        db.execSQL("CREATE TABLE private_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT,"
                + " side INTEGER, content TEXT, createTime INTEGER)");
        db.execSQL("CREATE TABLE ali_account (userId TEXT PRIMARY KEY, account TEXT, name TEXT, nickName TEXT,"
                + " remarkName TEXT, headImageUrl TEXT)");
        db.execSQL("CREATE TABLE discussion_info (groupId TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE discussion_account (groupId TEXT, userId TEXT)");
        db.execSQL("CREATE TABLE group_announce (groupId TEXT PRIMARY KEY, announce TEXT, hadRead INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE discussion_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, discussionId TEXT,"
                + " senderId TEXT, content TEXT, createTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
