package com.alipay.mobile.socialcommonsdk.bizdata.group.data;

import com.alipay.mobile.socialcommonsdk.bizdata.SocialDbHelper;

/**
 * The discussions the user is in (table discussion_info).
 */
public class DiscussionInfoDaoOp {

    private final SocialDbHelper dbHelper;

    public DiscussionInfoDaoOp(SocialDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void deleteGroupById(String groupId) {
        dbHelper.getWritableDatabase().delete("discussion_info", "groupId = ?", new String[]{groupId});
    }
}
