/*
 * Sends a choice from a single-choice context menu for one session's user to a background thread.
 * Each picked index goes into a ComplaintTask on BackgroundExecutor, and this listener carries the
 * page and user id to it.
 */
package com.alipay.mobile.socialwidget.ui;

import com.alipay.mobile.personalbase.view.SingleChoiceContextMenu;
import com.googlecode.androidannotations.api.BackgroundExecutor;

final class ComplaintChoiceListener implements SingleChoiceContextMenu.ItemChoiceSelectListener {
    final String userId;
    final PrivateMsgSessionPage page;

    ComplaintChoiceListener(PrivateMsgSessionPage privateMsgSessionPage, String str) {
        this.page = privateMsgSessionPage;
        this.userId = str;
    }

    @Override // com.alipay.mobile.personalbase.view.SingleChoiceContextMenu.ItemChoiceSelectListener
    public final void onItemClick(int i) {
        BackgroundExecutor.execute(new ComplaintTask(this, i));
    }
}
