/*
 * Fetches the RecentSessionDaoOp from UserIndependentCache and calls markCertainSessionRead with
 * the constant 6. Its run reaches only the cache, not the page it was built with.
 */
package com.alipay.mobile.socialwidget.ui;

import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.RecentSessionDaoOp;

final class MarkSessionReadTask implements Runnable {
    final PrivateMsgSessionPage page;

    MarkSessionReadTask(PrivateMsgSessionPage privateMsgSessionPage) {
        this.page = privateMsgSessionPage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RecentSessionDaoOp recentSessionDaoOp = (RecentSessionDaoOp) UserIndependentCache.getCacheObj(RecentSessionDaoOp.class);
        recentSessionDaoOp.markCertainSessionRead(6);
    }
}
