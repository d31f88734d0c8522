package com.alipay.mobile.socialwidget.ui;

import com.alipay.mobile.personalbase.view.SingleChoiceContextMenu;
import com.googlecode.androidannotations.api.BackgroundExecutor;

/**
 * The long-press menu of a discussion row (ids the page gives: 0 quit, 1 delete), run off the UI
 * thread.
 */
final class DiscussionMenuClickListener implements SingleChoiceContextMenu.ItemChoiceSelectListener {
    final DiscussionSessionPage page;
    final String groupId;

    DiscussionMenuClickListener(DiscussionSessionPage page, String groupId) {
        this.page = page;
        this.groupId = groupId;
    }

    @Override // com.alipay.mobile.personalbase.view.SingleChoiceContextMenu.ItemChoiceSelectListener
    public final void onItemClick(final int i) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (i == 0) {
                    DiscussionSessionPage.exitDiscussion(page, groupId);
                } else if (i == 1) {
                    DiscussionSessionPage.deleteDiscussionSession(groupId);
                }
            }
        });
    }
}
