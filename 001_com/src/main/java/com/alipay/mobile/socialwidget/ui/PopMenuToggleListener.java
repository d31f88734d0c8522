/*
 * Click handler that toggles the page's pop menu. If the menu's popup window is showing, it is
 * dismissed; otherwise it is shown with showAsDropDownRight, anchored to the title bar's generic
 * button.
 */
package com.alipay.mobile.socialwidget.ui;

import android.view.View;

final class PopMenuToggleListener implements View.OnClickListener {
    final PrivateMsgSessionPage page;

    PopMenuToggleListener(PrivateMsgSessionPage privateMsgSessionPage) {
        this.page = privateMsgSessionPage;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (this.page.popMenu.getPopWindow().isShowing()) {
            this.page.popMenu.dismiss();
        } else {
            this.page.popMenu.showAsDropDownRight(this.page.titleBar.getGenericButton());
        }
    }
}
