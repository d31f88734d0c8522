package com.alipay.android.app.vr.pay;

import com.alipay.android.app.vr.base.node.PayBaseButton;

/**
 * Shows the previous page of the sign success panel's discount details.
 */
final class SignPrevPageListener implements PayBaseButton.OnClickListener {
    final SignPaySuccessNode node;

    SignPrevPageListener(SignPaySuccessNode node) {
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
