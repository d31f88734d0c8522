package com.alipay.android.app.vr.pay;

import com.alipay.android.app.vr.base.node.PayBaseButton;

/**
 * Shows the previous page of the success panel's discount details.
 */
final class PrevPageListener implements PayBaseButton.OnClickListener {
    final PaySuccessNode node;

    PrevPageListener(PaySuccessNode node) {
        this.node = node;
    }

    @Override
    public final void onClick(PayBaseButton button) {
        if (node.currentPage > 0) {
            node.currentPage--;
            node.refreshPage();
        }
    }
}
