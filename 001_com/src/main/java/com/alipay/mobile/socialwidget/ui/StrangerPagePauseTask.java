package com.alipay.mobile.socialwidget.ui;

import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.RecentSessionDaoOp;

/**
 * Marks the stranger box of the recent list (item type -1) read once its list was seen.
 */
final class StrangerPagePauseTask implements Runnable {
    final StrangerSessionPage page;

    StrangerPagePauseTask(StrangerSessionPage page) {
        this.page = page;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UserIndependentCache.getCacheObj(RecentSessionDaoOp.class).markCertainSessionRead(-1);
    }
}
