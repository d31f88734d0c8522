/*
 * Runs when the user confirms turning off onsite pay. It stores "N" under "f" through the security
 * helper and tells the service to stop onsite pay. It then dismisses the popup menu and finishes
 * the activity.
 */
package com.alipay.android.phone.wallet.standalone;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.wallet.standalone.support.RpcClient;
import com.alipay.android.phone.wallet.standalone.view.ConfirmCallback;

/**
 * 关闭付款码按钮。
 * 
 */
final class StopOnsitePayListener implements ConfirmCallback {

	/**
	 * fragment.
	 */
	final BarcodePayFragment page;
	
	/**
	 * @param payFragment page
	 */
	StopOnsitePayListener(BarcodePayFragment payFragment) {
	    this.page = payFragment;
	    if (Boolean.FALSE) {
	        ClassVerifier.class.toString();
	    }
	}

	@Override
	public final void onConfirm() {
	    page.securityHelper.putValue("f", "N");

        // Sent before the activity finishes, while getContext() still returns the fragment's
        // context.
        RpcClient.getInstance().sendAction(page.getContext(), "ACTION_STOP_ONSITEPAY", null);
		
		//关闭弹出菜单并退出当面付
		page.popupMenu.popupWindow.dismiss();
		// The popup window is dismissed before finishing so that it does not outlive the
		// activity's window.
		page.getActivity().finish();
	}
}
