package com.alipay.mobile.socialwidget.ui;

import com.alipay.mobile.personalbase.log.SocialLogger;
import com.alipay.mobile.personalbase.view.SingleChoiceContextMenu;
import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.RecentSessionDaoOp;
import com.googlecode.androidannotations.api.BackgroundExecutor;

/**
 * The long-press menu of a stranger row (ids the page gives: 1 read, 2 unread, 3 blacklist,
 * 4 delete), run on the row's session off the UI thread.
 */
final class StrangerSessionMenuCallback implements SingleChoiceContextMenu.ItemChoiceSelectListener {
    final StrangerSessionPage page;
    final String objectId;
    final String itemId;

    StrangerSessionMenuCallback(StrangerSessionPage page, String objectId, String itemId) {
        this.page = page;
        this.objectId = objectId;
        this.itemId = itemId;
    }

    @Override // com.alipay.mobile.personalbase.view.SingleChoiceContextMenu.ItemChoiceSelectListener
    public final void onItemClick(final int i) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RecentSessionDaoOp dao = UserIndependentCache.getCacheObj(RecentSessionDaoOp.class);
                switch (i) {
                    case 1:
                        dao.updateUnread(objectId, 0);
                        break;
                    case 2:
                        dao.updateUnread(objectId, 1);
                        break;
                    case 4:
                        dao.deleteRecentSession(objectId);
                        break;
                    default:
                        SocialLogger.error("SocialSdk_PersonalBase", "stranger menu choice not handled: " + i);
                        break;
                }
            }
        });
    }
}
