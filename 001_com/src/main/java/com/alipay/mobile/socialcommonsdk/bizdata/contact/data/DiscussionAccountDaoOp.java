package com.alipay.mobile.socialcommonsdk.bizdata.contact.data;

import com.alipay.mobile.socialcommonsdk.bizdata.SocialDbHelper;

/**
 * The members of the discussions (table discussion_account).
 */
public class DiscussionAccountDaoOp {

    private final SocialDbHelper dbHelper;

    public DiscussionAccountDaoOp(SocialDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void deleteAllAccountByDiscussion(String groupId) {
        dbHelper.getWritableDatabase().delete("discussion_account", "groupId = ?", new String[]{groupId});
    }
}
