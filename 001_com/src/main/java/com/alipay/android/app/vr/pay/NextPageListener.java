package com.alipay.android.app.vr.pay;

import com.alipay.android.app.vr.base.node.PayBaseButton;

/**
 * Shows the next page of the success panel's discount details.
 */
final class NextPageListener implements PayBaseButton.OnClickListener {
    final PaySuccessNode node;

    NextPageListener(PaySuccessNode node) {
        this.node = node;
    }

    @Override
    public final void onClick(PayBaseButton button) {
        if (node.currentPage < node.lastPage) {
            node.currentPage++;
            node.refreshPage();
        }
    }
}
