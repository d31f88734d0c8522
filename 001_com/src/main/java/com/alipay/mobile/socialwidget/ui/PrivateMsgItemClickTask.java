package com.alipay.mobile.socialwidget.ui;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

/**
 * Logs, off the UI thread, the click on the private-message box entry of the recent list with the unread count
 * the view recorded for it.
 */
final class PrivateMsgItemClickTask implements Runnable {
    final SocialRecentListView view;

    PrivateMsgItemClickTask(SocialRecentListView socialRecentListView) {
        this.view = socialRecentListView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("SocialChat");
        behavor.setLoggerLevel(1);
        behavor.setUserCaseID("UC-HB-2016-37");
        behavor.setSeedID("HB2016-unreadMsgCntInFriends");
        behavor.setParam1(view.clickedItemType + "");
        behavor.setParam2(view.clickedItemId);
        behavor.setParam3(view.unreadCount + "");
        LoggerFactory.getBehavorLogger().click(behavor);
    }
}
