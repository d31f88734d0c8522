package com.alipay.mobile.socialcommonsdk.bizdata.contact.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.alipay.mobile.socialcommonsdk.bizdata.SocialDbHelper;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.model.RecentSession;

/**
 * The recent-session list (table recent_session) of the signed-in user.
 */
public class RecentSessionDaoOp {

    static final String TABLE = "recent_session";

    private final SocialDbHelper dbHelper;

    public RecentSessionDaoOp(SocialDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /** Sets the unread count of every session of this item type to 0. */
    public void markCertainSessionRead(int itemType) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        dbHelper.getWritableDatabase().update(TABLE, values, "itemType = ?", new String[]{String.valueOf(itemType)});
    }

    /** The session with this id, or null. */
    public RecentSession getRecentSessionBySessionId(String sessionId) {
        return query(dbHelper, TABLE, sessionId);
    }

    public void deleteRecentSession(String sessionId) {
        dbHelper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{sessionId});
    }

    static RecentSession query(SocialDbHelper dbHelper, String table, String sessionId) {
        Cursor c = dbHelper.getReadableDatabase().query(table, null, "_id = ?", new String[]{sessionId}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            RecentSession session = new RecentSession();
            session.sessionId = c.getString(c.getColumnIndex("_id"));
            session.itemType = c.getInt(c.getColumnIndex("itemType"));
            session.itemId = c.getString(c.getColumnIndex("itemId"));
            session.displayName = c.getString(c.getColumnIndex("displayName"));
            String lastSenderId = c.getString(c.getColumnIndex("lastSenderId"));
            session.lastSenderId = lastSenderId == null ? "" : lastSenderId;
            session.unread = c.getInt(c.getColumnIndex("unread"));
            return session;
        } finally {
            c.close();
        }
    }
}
