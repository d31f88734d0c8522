/*
 * Handles taps on the private-message page's pop menu by position. Position 0 opens a confirm
 * dialog: its clear button runs ClearConfirmListener and its cancel button does nothing. Position
 * 1 logs the click and marks all sessions read. Other positions are ignored.
 */
package com.alipay.mobile.socialwidget.ui;

import com.alipay.mobile.commonui.widget.APPopMenu;
import com.alipay.mobile.socialwidget.R;
import com.alipay.mobile.socialwidget.util.LogAgentUtil;

final class PopMenuItemClickListener implements APPopMenu.OnItemClickListener {
    final PrivateMsgSessionPage page;

    PopMenuItemClickListener(PrivateMsgSessionPage privateMsgSessionPage) {
        this.page = privateMsgSessionPage;
    }

    @Override // com.alipay.mobile.commonui.widget.APPopMenu.OnItemClickListener
    public final void onItemClick(int position) {
        if (position == 0) {
            this.page.alert(null, this.page.getString(R.string.clean_all_privatemsg_confirm), this.page.getString(R.string.clear), new ClearConfirmListener(this), this.page.getString(R.string.cancel), new ClearCancelListener(this));
            return;
        }
        if (position == 1) {
            LogAgentUtil.logMarkAsReadClick();
            this.page.markAllRead();
        }
    }
}
