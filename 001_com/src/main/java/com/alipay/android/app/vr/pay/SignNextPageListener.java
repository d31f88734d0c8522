package com.alipay.android.app.vr.pay;

import com.alipay.android.app.vr.base.node.PayBaseButton;

/**
 * Shows the next page of the sign success panel's discount details.
 */
final class SignNextPageListener implements PayBaseButton.OnClickListener {
    final SignPaySuccessNode node;

    SignNextPageListener(SignPaySuccessNode node) {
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
