package com.alipay.mobile.socialcommonsdk.bizdata.group.data;

import android.content.ContentValues;

import com.alipay.mobile.socialcommonsdk.bizdata.SocialDbHelper;

/**
 * The announcements of the discussions and whether they were read (table group_announce).
 */
public class GroupAnnounceDaoOp {

    private final SocialDbHelper dbHelper;

    public GroupAnnounceDaoOp(SocialDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void markDiscussionAnnounceHadRead(String groupId, boolean hadRead) {
        ContentValues values = new ContentValues();
        values.put("hadRead", hadRead ? 1 : 0);
        dbHelper.getWritableDatabase().update("group_announce", values, "groupId = ?", new String[]{groupId});
    }
}
