package com.alipay.mobile.socialcommonsdk.bizdata.contact.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.personalbase.service.DataSetNotificationService;
import com.alipay.mobile.personalbase.service.impl.DataSetNotificationServiceImpl;

import com.alipay.mobile.socialcommonsdk.bizdata.SocialDbHelper;

/**
 * The sessions shown inside the boxes (table discussion_recent_session): discussions
 * (itemType 30, id "30_" + the discussion id) and private sessions (itemType 7, id "7_" + the other user's id).
 */
public class DiscussionRecentSessionDaoOp {

    static final String TABLE = "discussion_recent_session";

    private final SocialDbHelper dbHelper;

    public DiscussionRecentSessionDaoOp(SocialDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /** The private sessions, pinned first, then newest first; the caller closes the cursor. */
    public Cursor loadRecentPrivateCursor() {
        return dbHelper.getReadableDatabase().query(TABLE, null, "itemType = ?", new String[]{"7"},
                null, null, "top DESC, lastCreateTime DESC");
    }

    /** The discussion sessions, pinned first, then newest first; the caller closes the cursor. */
    public Cursor loadRecentDiscussionCursor() {
        return dbHelper.getReadableDatabase().query(TABLE, null, "itemType = ?", new String[]{"30"},
                null, null, "top DESC, lastCreateTime DESC");
    }

    public void deleteRecentSession(String sessionId) {
        dbHelper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{sessionId});
        notifyChanged();
    }

    public void deleteAllRecentSession(int itemType) {
        dbHelper.getWritableDatabase().delete(TABLE, "itemType = ?", new String[]{String.valueOf(itemType)});
        notifyChanged();
    }

    public void markAllPrivateMsgSessionRead() {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        dbHelper.getWritableDatabase().update(TABLE, values, "itemType = ?", new String[]{"7"});
        notifyChanged();
    }

    /** Tells the lists watching the box sessions that they changed. */
    private static void notifyChanged() {
        DataSetNotificationService service = (DataSetNotificationService) AlipayApplication.getInstance()
                .getMicroApplicationContext().findServiceByInterface(DataSetNotificationService.class.getName());
        if (service instanceof DataSetNotificationServiceImpl) {
            ((DataSetNotificationServiceImpl) service).notifyChange(
                    Uri.parse("content://discussioncontactdb/discussion_recent_session_update"), true, null);
        }
    }
}
