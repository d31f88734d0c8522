package com.alipay.mobile.socialcommonsdk.bizdata.contact.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.personalbase.service.DataSetNotificationService;
import com.alipay.mobile.personalbase.service.impl.DataSetNotificationServiceImpl;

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

    /** The strangers' sessions, newest first; the caller closes the cursor. */
    public Cursor loadStrangerSessionCursor() {
        return dbHelper.getReadableDatabase().query(TABLE, null, "isStranger = ?", new String[]{"1"},
                null, null, "lastCreateTime DESC");
    }

    /** Sets the unread count of one session. */
    public void updateUnread(String sessionId, int unread) {
        ContentValues values = new ContentValues();
        values.put("unread", unread);
        dbHelper.getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{sessionId});
        notifyChanged();
    }

    /** The session with this id, or null. */
    public RecentSession getRecentSessionBySessionId(String sessionId) {
        return query(dbHelper, TABLE, sessionId);
    }

    public void deleteRecentSession(String sessionId) {
        dbHelper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{sessionId});
        notifyChanged();
    }

    /** Tells the lists watching the recent sessions that they changed. */
    private static void notifyChanged() {
        DataSetNotificationService service = (DataSetNotificationService) AlipayApplication.getInstance()
                .getMicroApplicationContext().findServiceByInterface(DataSetNotificationService.class.getName());
        if (service instanceof DataSetNotificationServiceImpl) {
            ((DataSetNotificationServiceImpl) service).notifyChange(Uri.parse("content://contactsdb/recent_session"), true, null);
        }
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
