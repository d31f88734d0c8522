/*
 * Click handler that closes the activity hosting the given diagnosis fragment;
 * UpdateProgressRunnable installs it on the start button once diagnosis has finished.
 */
package com.alipay.mobile.commonbiz.ui.network.diagnose;

import android.view.View;
import android.view.View.OnClickListener;

final class FinishClickListener implements OnClickListener {
	
	final NetworkDiagnoseFragment fragment;
	
	FinishClickListener(NetworkDiagnoseFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void onClick(View v) {
		fragment.getActivity().finish();
	}

}
