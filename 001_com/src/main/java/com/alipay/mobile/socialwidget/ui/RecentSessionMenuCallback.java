package com.alipay.mobile.socialwidget.ui;

import com.alipay.mobile.personalbase.log.SocialLogger;
import com.alipay.mobile.personalbase.view.SingleChoiceContextMenu;
import com.alipay.mobile.socialcommonsdk.bizdata.UserIndependentCache;
import com.alipay.mobile.socialcommonsdk.bizdata.contact.data.RecentSessionDaoOp;
import com.googlecode.androidannotations.api.BackgroundExecutor;

/**
 * Runs the long-press menu choice of a recent-list row (by the menu item ids the view gives:
 * 1 read, 2 unread, 3 top, 4 untop, 5 delete, 6 blacklist). The row's owner is told through the
 * recent-change local broadcast; a deleted row also leaves the recent-session table.
 */
final class RecentSessionMenuCallback implements SingleChoiceContextMenu.ItemChoiceSelectListener {
    final SocialRecentListView view;
    final String itemId;
    final String objectId;
    final int itemType;
    final String lastSenderId;

    RecentSessionMenuCallback(SocialRecentListView socialRecentListView, String itemId, String objectId, int itemType, String lastSenderId) {
        this.view = socialRecentListView;
        this.itemId = itemId;
        this.objectId = objectId;
        this.itemType = itemType;
        this.lastSenderId = lastSenderId;
    }

    @Override // com.alipay.mobile.personalbase.view.SingleChoiceContextMenu.ItemChoiceSelectListener
    public final void onItemClick(int i) {
        String type = String.valueOf(itemType);
        switch (i) {
            case 1:
                SocialRecentListView.sendRecentExternalChangeBroadcast(type, itemId, "recentmarkread");
                break;
            case 2:
                SocialRecentListView.sendRecentExternalChangeBroadcast(type, itemId, "recentmarkunread");
                break;
            case 3:
                SocialRecentListView.sendRecentExternalChangeBroadcast(type, itemId, "recentmarktop");
                break;
            case 4:
                SocialRecentListView.sendRecentExternalChangeBroadcast(type, itemId, "recentmarkuntop");
                break;
            case 5:
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UserIndependentCache.getCacheObj(RecentSessionDaoOp.class).deleteRecentSession(objectId);
                    }
                });
                SocialRecentListView.sendRecentExternalChangeBroadcast(type, itemId, "recentdelete");
                break;
            default:
                SocialLogger.error("SocialSdk_PersonalBase", "recent menu choice not handled: " + i);
                break;
        }
    }
}
