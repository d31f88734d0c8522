/*
 * Runnable that marks all recent sessions of the discussion-group type as read, through the
 * RecentSessionDaoOp held in the user-independent cache; it keeps the page it was built with, but
 * running it touches only that store.
 */
package com.alipay.mobile.socialwidget.ui;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.RecentSessionDaoOp;

final class DiscussionSessionReadTask implements Runnable {
    final DiscussionSessionPage page;

    DiscussionSessionReadTask(DiscussionSessionPage page_) {
        page = page_;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        // 3 为讨论组会话类型
        ((RecentSessionDaoOp) UserIndependentCache.getCacheObj(RecentSessionDaoOp.class)).markCertainSessionRead(3);
    }
}
